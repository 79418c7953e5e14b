/*
 * Freehand drawing surface. Each touch gesture builds a SerializablePath, which is painted into an
 * off-screen bitmap and recorded as a DrawingManager.DrawingElement in elements. While the
 * manager's dirty flag is set, strokes use a CLEAR-mode paint and erase the bitmap instead. Undo
 * rebuilds the bitmap from nothing by replaying the remaining elements. For export, cropBitmap
 * copies the page area into manager.bitmap; saveToPage then crops that to the content bounds,
 * writes a PNG and inserts it into the page, scaled by the web view scale.
 */
package net.fenvizo.bookcreator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import net.fenvizo.bookcreator.util.BitmapUtils;
import net.fenvizo.bookcreator.util.DialogUtils;
import net.fenvizo.bookcreator.util.DisplayUtils;
import net.fenvizo.bookcreatorfree.R;

public class DrawingView extends View {

    final DrawingManager manager;

    /**
     * Width in dp, converted once in the constructor; changing it later does not change
     * strokeSize.
     */
    int strokeDp = 4;

    /**
     * Pixel width of pen strokes; a dot uses half of it as its radius.
     */
    int strokeSize;

    /**
     * Copied from manager.color at construction; every finished element records this value.
     */
    int strokeColor;

    /**
     * Paint used only to draw the off-screen bitmap onto the view.
     */
    private Paint bitmapPaint;

    Paint strokePaint = new Paint();

    /**
     * Copy of strokePaint used during replay, so per-element colour and width changes never touch
     * the live stroke paint.
     */
    private Paint dotPaint;

    /**
     * CLEAR-mode paint used while the manager is dirty; under CLEAR the colour has no effect and
     * pixels along the path become fully transparent.
     */
    private Paint erasePaint = new Paint();

    private PorterDuffXfermode eraseMode;

    /**
     * Holds every committed stroke; undo replaces both the bitmap and its canvas.
     */
    private Bitmap bitmap;

    private Canvas canvas;

    /**
     * Stroke in progress. Each touch down gives it a new object, so a finished element keeps its
     * own path.
     */
    private SerializablePath path;

    /**
     * Last point added to the path; later points less than 4 px away on both axes are skipped.
     */
    private float lastX;

    private float lastY;

    /**
     * Touch-down point, compared with the lift point to decide whether the gesture was a dot.
     */
    private float downX;

    private float downY;

    private DrawingManager.DrawingElement defaultElement;

    private DrawingManager.DrawingElement currentElement;

    private Boolean undone = false;

    /**
     * Finished strokes in drawing order. Replaying them in this order reproduces the bitmap.
     */
    ArrayList elements = new ArrayList();

    /**
     * After undo this refers to the same list as elements, not a copy.
     */
    private ArrayList undoElements = new ArrayList();

    Boolean redrawPending = false;

    /**
     * Page area read once from the fragment. onDraw clips to it and cropBitmap copies exactly this
     * region.
     */
    private Rect pageRect;

    public DrawingView(DrawingManager drawingManager, Context context, int imageWidth, int imageHeight) {
        super(context);
        manager = drawingManager;
        pageRect = manager.fragment.getPageRect();
        // Scales a bundled resource to imageWidth by imageHeight to make the drawing bitmap, then
        // recycles the source once the scaled copy exists.
        Bitmap bitmapSource = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.transparent_16_pixel);
        bitmap = Bitmap.createScaledBitmap(bitmapSource, imageWidth, imageHeight, false);
        bitmapSource.recycle();
        canvas = new Canvas(bitmap);
        path = new SerializablePath();
        eraseMode = new PorterDuffXfermode(android.graphics.PorterDuff.Mode.CLEAR);
        strokeSize = DisplayUtils.dpToPx(manager.activity, strokeDp);
        strokeColor = manager.color;
        bitmapPaint = new Paint(4);
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(android.graphics.Paint.Style.STROKE);
        strokePaint.setStrokeJoin(android.graphics.Paint.Join.ROUND);
        strokePaint.setStrokeCap(android.graphics.Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(strokeSize);
        erasePaint.setAntiAlias(true);
        erasePaint.setDither(true);
        erasePaint.setColor(strokeColor);
        erasePaint.setStyle(android.graphics.Paint.Style.STROKE);
        erasePaint.setStrokeJoin(android.graphics.Paint.Join.ROUND);
        erasePaint.setStrokeCap(android.graphics.Paint.Cap.ROUND);
        // The eraser is 24 dp wide, six times the default 4 dp pen.
        erasePaint.setStrokeWidth(DisplayUtils.dpToPx(manager.activity, 24));
        erasePaint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.CLEAR));
        // Made after strokePaint is configured, so it starts with the same colour, width, caps and
        // style.
        dotPaint = new Paint(strokePaint);
        SerializablePath defaultPath = new SerializablePath();
        defaultElement = new DrawingManager.DrawingElement(defaultPath, -16711936, 12, Boolean.valueOf(false), Boolean.valueOf(false));
        ((EditorActivity) manager.context).updateDrawingColour(manager.color);
    }

    public ArrayList getDrawingElements() {
        return elements;
    }

    public void setDrawingElements(ArrayList drawingElements) {
        elements = drawingElements;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Replays each saved element onto the current bitmap canvas. An element whose visible flag is
     * false is drawn with dotPaint in its own colour and width; any other goes through the CLEAR
     * erasePaint. In both branches, an erased flag of true switches the paint to FILL for that one
     * draw.
     */
    public void restoreElements(ArrayList savedElements) {
        undoElements = savedElements;
        for(Object element : undoElements) {
            DrawingManager.DrawingElement dotElement = (DrawingManager.DrawingElement) element;
            if (dotElement.visible.equals(false)) {
                dotPaint.setColor(dotElement.color);
                dotPaint.setStrokeWidth(dotElement.strokeWidth);
                Log.d("Drawing Manager", "dot = " + dotElement.erased);
                if (dotElement.erased.equals(true)) {
                    dotPaint.setStyle(android.graphics.Paint.Style.FILL);
                    Log.d("Drawing Manager", "Restore Dot");
                }
                canvas.drawPath(dotElement.path, dotPaint);
                // Back to STROKE after every element, so a FILL from one element never carries
                // over to the next.
                dotPaint.setStyle(android.graphics.Paint.Style.STROKE);
            } else  {
                if (dotElement.erased.equals(true)) {
                    erasePaint.setStyle(android.graphics.Paint.Style.FILL);
                    Log.d("Drawing Manager", "Restore Erased Dot");
                }
                canvas.drawPath(dotElement.path, erasePaint);
                erasePaint.setStyle(android.graphics.Paint.Style.STROKE);
            }
        }

        undone = false;
        redrawPending = false;
        // Empties the live path so onDraw shows only the replayed bitmap and no stale stroke on
        // top.
        path.reset();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas viewCanvas) {
        // Nothing is drawn outside the page rectangle.
        viewCanvas.clipRect(pageRect);
        // Pen mode: fill colour, then the committed bitmap, then the in-progress path on top, so a
        // stroke shows before finishStroke commits it.
        if (manager.dirty.equals(false)) {
            viewCanvas.drawColor(-1426063361);
            viewCanvas.drawBitmap(bitmap, 0.0F, 0.0F, bitmapPaint);
            viewCanvas.drawPath(path, strokePaint);
            // Resets the FILL that finishStroke sets for a dot, after that dot has been drawn once
            // here.
            strokePaint.setStyle(android.graphics.Paint.Style.STROKE);
        } else {
            viewCanvas.drawColor(-1426063361);
            // Erase mode writes the live path into the off-screen bitmap on every frame, so
            // erasing shows while the finger moves.
            canvas.drawPath(path, erasePaint);
            erasePaint.setStyle(android.graphics.Paint.Style.STROKE);
            viewCanvas.drawBitmap(bitmap, 0.0F, 0.0F, bitmapPaint);
        }
    }

    private void startStroke(float x, float y) {
        // Clears a FILL style a previous dot may have left.
        strokePaint.setStyle(android.graphics.Paint.Style.STROKE);
        // A new object rather than reset(), because the previous path now belongs to its finished
        // element.
        path = new SerializablePath();
        path.moveTo(x, y);
        lastX = x;
        lastY = y;
        downX = x;
        downY = y;
        ((EditorActivity) manager.activity).setDrawingUndoEnabled(true);
        ((EditorActivity) manager.activity).clearInspectorContainer();
    }

    private void continueStroke(float x, float y) {
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);
        // The curve ends at the midpoint between the last point and the new one, with the last
        // point as control, which smooths the line. For example, last (10,10) and new (20,10) give
        // control (10,10), end (15,10), and the new last point is (20,10).
        if (dx >= 4F || dy >= 4F) {
            path.quadTo(lastX, lastY, (lastX + x) / 2.0F, (lastY + y) / 2.0F);
            lastX = x;
            lastY = y;
        }
    }

    /**
     * A lift at most 4 px from the down point on both axes becomes a filled circle. Its radius is
     * 24 px when erasing, or half the stroke width with integer division, so a 9 px stroke gives
     * 4. Otherwise the path ends with a line to the last accepted point, not the lift point.
     */
    private void finishStroke(float x, float y) {
        float dx = Math.abs(x - downX);
        float dy = Math.abs(y - downY);
        Boolean dot = false;
        // A touch that barely moved is drawn as a dot
        if (dx <= 4F && dy <= 4F) {
            if (manager.dirty) {
                path.addCircle(x, y, 24F, Path.Direction.CW);
                erasePaint.setStyle(android.graphics.Paint.Style.FILL);
            } else {
                path.addCircle(x, y, strokeSize / 2, Path.Direction.CW);
                strokePaint.setStyle(android.graphics.Paint.Style.FILL);
            }
            dot = true;
        } else {
            path.lineTo(lastX, lastY);
        }
        // Commits the path into the off-screen bitmap with the paint for the current mode.
        if (manager.dirty) {
            canvas.drawPath(path, erasePaint);
        } else {
            canvas.drawPath(path, strokePaint);
        }
        // Stores the path object itself; the next startStroke replaces the field, so this
        // element's path is not changed by later strokes.
        currentElement = new DrawingManager.DrawingElement(path, strokeColor, strokeSize, manager.dirty, dot);
        Log.d("Drawing Manager", "dot? = " + dot);
        elements.add(currentElement);
    }

    /**
     * Removes the last element, then rebuilds the bitmap and canvas at the manager's canvas size
     * and replays everything left. The bitmap keeps no per-stroke history, so replay is the only
     * way back.
     */
    public void undo() {
        if (elements.size() > 0) {
            Bitmap bitmapSource;
            // Because both fields now share one list, the removal also shortens elements.
            undoElements = elements;
            undoElements.remove(undoElements.size() - 1);
            undone = true;
            bitmapSource = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.transparent_16_pixel);
            bitmap = Bitmap.createScaledBitmap(bitmapSource, manager.canvasWidth,
                    manager.canvasHeight, false);
            bitmapSource.recycle();
            canvas = new Canvas(bitmap);
            restoreElements(undoElements);
        }
        // Disables the undo control once nothing is left, which includes a call made with an empty
        // list.
        if (elements.size() == 0) {
            ((EditorActivity) manager.activity).setDrawingUndoEnabled(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Only down, move and up are acted on, and each triggers a redraw. Returning true for
        // every event keeps the rest of the gesture coming to this view.
        switch (event.getAction()) {
            default:
                break;
            case MotionEvent.ACTION_DOWN:
                startStroke(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                continueStroke(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                finishStroke(x, y);
                invalidate();
                break;
        }
        return true;
    }

    /**
     * Does nothing without strokes. It takes the bounds BitmapUtils.getCropBounds returns for
     * manager.bitmap with 48 dp padding and divides their position and size by the web view scale.
     * For example, left 300 and width 600 at scale 1.5 give x 200 and width 400.
     */
    public void saveToPage() {
        if (elements.size() > 0) {
            File file = manager.book
                    .getAssetFile("png");
            Log.d("Drawing Manager", "Output file page : " + file);
            int padding = DisplayUtils.dpToPx(manager.activity, 48);
            Rect bounds = BitmapUtils.getCropBounds(manager.bitmap, padding);
            float webScale = manager.fragment.getWebviewScale();
            int scaledX = Math.round((float) bounds.left / webScale);
            int scaledY = Math.round((float) bounds.top / webScale);
            int scaledWidth = Math.round((float) bounds.width() / webScale);
            int scaledHeight = Math.round((float) bounds.height() / webScale);
            // Crops and saves only when the scaled left edge is not negative and something was
            // drawn on the page.
            if (scaledX > -1 && !bounds.isEmpty()) {
                // Crops with the unscaled bounds, because they are coordinates in manager.bitmap;
                // only the inserted position and size use the scaled values.
                Bitmap croppedBitmap = Bitmap.createBitmap(manager.bitmap, bounds.left, bounds.top,
                        bounds.width(), bounds.height());
                try {
                    BitmapUtils.savePng(croppedBitmap, file);
                } catch (IOException e) {
                    // On a write failure nothing is inserted. The error goes to analytics and the
                    // user sees a message.
                    Log.d("Drawing Manager", "Error saving drawing to disk");
                    manager.tracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription("Saving drawing to disk in: " + Thread.currentThread().getName() + ": " + e.toString()).setFatal(false).build());
                    DialogUtils.showMessage(manager.context, "Error saving drawing");
                    return;
                }
                manager.fragment.addDrawing(file, scaledX, scaledY, scaledWidth, scaledHeight);
                manager.tracker.send(new HitBuilders.EventBuilder().setCategory("Editor").setAction("Insert").setLabel("Drawing").build());
            }
        }
    }

    /**
     * Fills manager.bitmap, which saveToPage reads, so this must run first. pageRect has to lie
     * inside the bitmap, or createBitmap throws.
     */
    public void cropBitmap() {
        manager.bitmap = Bitmap.createBitmap(bitmap, pageRect.left, pageRect.top,
                pageRect.width(), pageRect.height());
    }
}
