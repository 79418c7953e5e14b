/*
 * Draws an animated page turn laid over a two-page spread. startTurn stores the page bitmap,
 * direction and listener, resets offset to 0 and starts a 600 ms ObjectAnimator that drives offset
 * to 1 through setOffset. Every setOffset invalidates, so onDraw repaints the page slid, clipped
 * and edged with a curve and a gutter shadow for the current offset. When the animator ends,
 * onAnimationEnd reports the direction to the listener. onMeasure sizes the view from bookLayout,
 * which defaults to SQUARE.
 */
package net.fenvizo.bookcreator.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import net.fenvizo.bookcreator.model.PageOrientation;
import net.fenvizo.bookcreator.util.DialogUtils;
import net.fenvizo.bookcreator.util.DisplayUtils;
import net.fenvizo.bookcreatorfree.R;

public class TurningPageView extends View implements Animator.AnimatorListener {

    private static final String TAG = "TurningPageView";
    /**
     * Turn progress from 0 (start) to 1 (finished), written by the animator through setOffset.
     */
    private float offset;
    private Drawable curveRight;
    private Drawable curveLeft;
    private TurnDirection direction;
    private Bitmap bitmap;
    private TurnListener listener;
    private int curveWidth;
    /**
     * The four rects are reused every frame, so onDraw sets bounds instead of allocating.
     */
    private Rect curveRect;
    private Rect clipRect;
    private Rect shadowRect;
    private Rect pageRect;

    public TurningPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public TurningPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TurningPageView(Context context) {
        super(context);
        init(context);
    }

    /**
     * The curve width and the gutter shadow width are both 10 dp converted to pixels for this
     * screen.
     */
    private void init(Context context) {
        curveRight = getResources().getDrawable(R.drawable.drawable_turning_page_curve_right);
        curveLeft = getResources().getDrawable(R.drawable.drawable_turning_page_curve_left);
        curveWidth = DisplayUtils.dpToPixels(context, 10);
        gutterWidth = DisplayUtils.dpToPixels(context, 10);
        bookLayout = PageOrientation.SQUARE;
        curveRect = new Rect();
        clipRect = new Rect();
        shadowRect = new Rect();
        pageRect = new Rect();
    }

    public void setBookLayout(PageOrientation bookLayout) {
        this.bookLayout = bookLayout;
        this.invalidate();
    }
    
    public PageOrientation getBookLayout() {
        return bookLayout;
    }

    /**
     * Width of the shadow strip drawn at the page's inner edge; the clip rect is widened by the
     * same amount so that strip stays visible.
     */
    private int gutterWidth;
    private PageOrientation bookLayout;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Two square pages side by side: an 800 px width gives a 400 px height.
        if (bookLayout == PageOrientation.SQUARE) {
            int w = MeasureSpec.getSize(widthMeasureSpec);
            int h = w / 2;
            super.onMeasure(MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
                    h, View.MeasureSpec.EXACTLY));
        } else if (bookLayout == PageOrientation.LANDSCAPE) {
            // Each page is 12 by 9, so the spread height is w * 0.75 / 2; 800 px wide gives 300
            // px.
            int w = MeasureSpec.getSize(widthMeasureSpec);
            float ratio = (float) 9 / (float) 12;
            int h = (int) (w * ratio / 2.0f);
            super.onMeasure(MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
                    h, View.MeasureSpec.EXACTLY));
        } else if (bookLayout == PageOrientation.PORTRAIT) {
            // On tablets the width follows from the available height
            if (DialogUtils.isTablet(getContext())){
                // 600 px of height gives an 800 px wide spread, the inverse of the phone ratio
                // below.
                int h = MeasureSpec.getSize(heightMeasureSpec);
                int w = (int) (h * 4/3.0f);
                super.onMeasure(MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            } else {
                // Phones keep the width and use 1.5 / 2 = 0.75 of it as height; 800 px wide gives
                // 600 px.
                int w = MeasureSpec.getSize(widthMeasureSpec);
                int h = (int) (w * 1.5f / 2.0f);
                super.onMeasure(MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            }
        } else {
            // Any other layout keeps the parent's measure specs unchanged.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Must run before the view is drawn, since onDraw reads the bitmap and direction set here;
     * each call creates and starts a new animator.
     */
    public void startTurn(TurnDirection direction, Bitmap bitmap, TurnListener listener) {
        Log.d(TAG, "width=" + getWidth());
        Log.d(TAG, "height=" + getHeight());
        this.bitmap = bitmap;
        this.listener = listener;
        offset = 0.0f;
        this.direction = direction;
        setBackgroundColor(Color.TRANSPARENT);
        setVisibility(VISIBLE);
        // ObjectAnimator finds setOffset and getOffset by the property name "offset", so renaming
        // those methods stops the animation.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "offset", new float[] { 0.0f, 1.0f });
        animator.setDuration(600);
        animator.addListener(this);
        animator.start();
    }

    /**
     * Each animation step lands here; invalidate schedules onDraw to repaint with the new offset.
     */
    public void setOffset(float offset) {
        this.offset = offset;
        invalidate();
    }

    public float getOffset() {
        return offset;
    }

    public void onAnimationCancel(Animator animation) {

    }

    /**
     * Reports the stored direction once the animator stops; with no listener the end passes
     * silently.
     */
    public void onAnimationEnd(Animator animation) {
        Log.d(TAG, "Animation complete");
        if (listener != null) {
            listener.onTurnFinished(direction);
        }
    }

    public void onAnimationRepeat(Animator animation) {

    }

    public void onAnimationStart(Animator animation) {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // All geometry is in halves and quarters of the canvas width, and the turning page is one
        // half wide.
        int halfWidth = canvas.getWidth() / 2;
        int quarterWidth = halfWidth / 2;
        int offsety = 0;
        int curveOffsetX = 0;
        int clipOffsetX = 0;
        Drawable curve = null;
        // Forward, at 800 px wide (half 400, quarter 200): offset 0 gives page left 400, curve
        // edge 600 and clip 400 - gutter to 600; offset 1 gives page left 0 and clip -gutter to
        // 400. The page slides from the right half to the left while its visible width grows from
        // 200 to 400.
        if (direction == TurnDirection.FORWARD) {
            offsety = (halfWidth) - (int) (offset * halfWidth);
            curveOffsetX = offsety + (quarterWidth + (int) (offset * quarterWidth));
            clipOffsetX = offsety - gutterWidth;
            clipRect.set(clipOffsetX, 0, curveOffsetX, canvas.getHeight());
            curveRect.set(curveOffsetX - curveWidth, 0, curveOffsetX, canvas.getHeight());
            curve = curveRight;
        } else {
            // Backward mirrors it: offset 0 gives page 0 to 400 and clip 200 to 400 + gutter;
            // offset 1 gives page 400 to 800 and clip 400 to 800 + gutter, with the curve at the
            // clip's left edge. Any direction other than FORWARD, including null, takes this
            // branch.
            offsety = (int) (offset * halfWidth);
            curveOffsetX = offsety + halfWidth - (quarterWidth + (int) (offset * quarterWidth));
            clipOffsetX = halfWidth + offsety + gutterWidth;
            clipRect.set(curveOffsetX, 0, clipOffsetX, canvas.getHeight());
            curveRect.set(clipRect.left, 0, clipRect.left + curveWidth, canvas.getHeight());
            curve = curveLeft;
        }

        // The clip persists for the rest of onDraw, so the bitmap, curve and shadow are all cut to
        // the visible strip.
        canvas.clipRect(clipRect);

        // Integer division makes this true exactly when the bitmap is at least as wide as it is
        // tall; such a bitmap is stretched over both halves of the spread instead of one.
        if (bookLayout == PageOrientation.PORTRAIT && ((bitmap.getWidth() / bitmap.getHeight()) >= 1)) {
            if (direction == TurnDirection.FORWARD) {
                pageRect.set(offsety, 0, offsety + halfWidth + halfWidth, canvas.getHeight());
            } else {
                pageRect.set(offsety - halfWidth, 0, offsety + halfWidth, canvas.getHeight());
            }
        } else {
            pageRect.set(offsety, 0, offsety + (halfWidth), canvas.getHeight());
        }
        canvas.drawBitmap(bitmap, null, pageRect, null);

        curve.setBounds(curveRect);
        curve.draw(canvas);

        // The gutter shadow reuses the curve drawable as a strip gutterWidth wide just outside the
        // page's inner edge: left of it going forward, right of it going backward.
        if (direction == TurnDirection.FORWARD) {
            shadowRect.set(offsety - gutterWidth, 0, offsety, canvas.getHeight());
            curveRight.setBounds(shadowRect);
            curveRight.draw(canvas);
        } else {
            shadowRect.set(offsety + halfWidth, 0, offsety + halfWidth + gutterWidth, canvas.getHeight());
            curveLeft.setBounds(shadowRect);
            curveLeft.draw(canvas);
        }
    }
}
