/*
 * Manages the freehand drawing overlay of the editor. The constructor records the content view's
 * current size, and every canvas it creates uses that size. addCanvas adds a full-size frame to
 * the editor_fragment layout with a DrawingView inside it. removeCanvas crops the drawing and
 * saves it to the page, removes both views, and calls clearDrawingManager on EditorActivity.
 * restoreElements rescales strokes saved under one page rectangle to fit another and opens a
 * canvas holding them; the colour and width setters then act on the live canvas. DrawingElement is
 * one stroke, written to Parcels and to Java serialization.
 */
package net.fenvizo.bookcreator;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.Tracker;

import java.io.Serializable;
import java.util.ArrayList;

import net.fenvizo.bookcreator.model.Book;
import net.fenvizo.bookcreator.util.DisplayUtils;
import net.fenvizo.bookcreatorfree.R;

public class DrawingManager {
	
	Context context;
	Activity activity;
	EditorFragment fragment;
	Book book;
	private DrawingView canvas;
	Bitmap bitmap;
	int color = Color.BLACK;
	Boolean dirty = false;
	Tracker tracker;
	/**
	 * canvasHeight and canvasWidth are read once in the constructor, so they are 0 if the content
	 * view was not laid out yet.
	 */
	int canvasHeight;
	int canvasWidth;
	
	public DrawingManager(EditorFragment fragment, Context context, Book book) {
		this.context = context;
		this.activity = (Activity) this.context;
		this.fragment = fragment;
		this.book = book;
		ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
		this.canvasHeight = contentView.getHeight();
		this.canvasWidth = contentView.getWidth();
		tracker = ApplicationBookCreator.getInstance().getTracker();
	}	
	
	/**
	 * Worked example: saved height 400, previous rect at left 100, top 50 and height 800 gives
	 * scaleRatio 2 and offsets (200, 100). A saved point (10, 10) is scaled about (100, 50) to
	 * (-80, -30), then translated to (120, 70).
	 */
	public void restoreElements(Serializable elements, Rect savedPageRect, Rect previousPageRect, int savedColor, int strokeSize, int strokeColor, int strokeWidth) {

		float savedPageHeight = savedPageRect.height();
		float previousPageHeight = previousPageRect.height();
		// Float division: a zero-height saved rect gives an infinite or NaN ratio.
		float scaleRatio = previousPageHeight/savedPageHeight;
		int xDiff = previousPageRect.left - savedPageRect.left;
		int yDiff = previousPageRect.top - savedPageRect.top;
		int xOffset = Math.round((xDiff*scaleRatio));
		int yOffset = Math.round((yDiff*scaleRatio));
		@SuppressWarnings("unchecked")
		ArrayList<DrawingElement> oldElements = (ArrayList<DrawingElement>) elements;
		
		 // create a copy of List of Drawing Elements to be modified
		ArrayList<DrawingElement> newElements = new ArrayList<DrawingElement>();
		
		// Set up the scale and translation matrices and apply them to each element's path
		Matrix translateMatrix = new Matrix();
		Matrix scaleMatrix = new Matrix();
		translateMatrix.setTranslate(xOffset, yOffset);
		// The scale pivots on the previous page's top-left corner, and the translation is applied
		// after it.
		scaleMatrix.setScale(scaleRatio,  scaleRatio, previousPageRect.left, previousPageRect.top);

		for (DrawingElement oldEl: oldElements) {

			SerializablePath path = oldEl.path;
			int color = oldEl.color;
			int elementWidth = oldEl.strokeWidth;
			Boolean visible = oldEl.visible;
			Boolean erased = oldEl.erased;
			path.transform(scaleMatrix);
			path.transform(translateMatrix);
			newElements.add(new DrawingElement(path, color, elementWidth, visible, erased));

		}
		// addCanvas replaces the canvas field, so the lines below configure the new view.
		addCanvas();
		canvas.elements = newElements;
		canvas.redrawPending = true;
		canvas.restoreElements(newElements);
		Log.d("Drawing Manager","Drawing colour = " + strokeColor);
		// The saved width goes straight into the paint without the dp-to-pixel conversion that
		// setStrokeWidth applies.
		canvas.strokePaint.setColor(strokeColor);
		canvas.strokePaint.setStrokeWidth(strokeWidth);
		// The saved width is already in pixels, as setStrokeWidth() stores it.
		canvas.strokeDp = strokeWidth;
		canvas.strokeSize = strokeWidth;
		canvas.strokeColor=strokeColor;
		((EditorActivity) context).updateDrawingColour(strokeColor);
		
	}
	
	public int getColor() {
		return canvas.strokeColor;
	}
	
	public int getStrokeWidth() {
		return canvas.strokeSize;
	}
	
	public ArrayList getElements() {
		return canvas.elements;
	}
	public void refreshCanvas() {
		addCanvas();
	}
	
	
	
	/**
	 * Each call adds another frame and canvas; the canvas field refers only to the newest one.
	 */
	private void addCanvas() {
		
		RelativeLayout mainView = (RelativeLayout) activity.findViewById(R.id.editor_fragment);
		FrameLayout newFrame = new FrameLayout(this.context);
		RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(canvasWidth, canvasHeight);
		frameParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		mainView.addView(newFrame, frameParams);
		newFrame.setBackgroundColor(context.getResources().getColor(R.color.drawing_canvas_background));
		
		attachCanvas(newFrame);
		
	}

	private void attachCanvas(FrameLayout frame) {
		
		canvas = new DrawingView(this, context, canvasWidth, canvasHeight);
		frame.addView(canvas);
		
	}
	
	/**
	 * The drawing is cropped and saved before detaching. Afterwards canvas is null, so the getters
	 * and setters fail until a canvas is added again.
	 */
	public void removeCanvas() {
		
		canvas.cropBitmap();
		canvas.saveToPage();
		ViewManager manager = (ViewManager) this.canvas.getParent();
		manager.removeView(canvas);
		// The frame that addCanvas made goes too.
		((ViewManager) ((ViewGroup) manager).getParent()).removeView((ViewGroup) manager);
		canvas = null;
		((EditorActivity) this.context).clearDrawingManager();
	
	}

	/**
	 * Updates both the stored colour that getColor returns and the paint used for new strokes.
	 */
	public void setColorArgb(int A, int R, int G, int B) {
		dirty = false;
		this.canvas.strokeColor = Color.argb(A, R, G, B);
		this.canvas.strokePaint.setARGB(A, R, G, B);
	}

	/**
	 * The argument is in dp; strokeSize and the paint hold the converted pixel value.
	 */
	public void setStrokeWidth(int strokeWidth) {
		this.canvas.strokeSize =  DisplayUtils.dpToPx(activity, strokeWidth);
		this.canvas.strokePaint.setStrokeWidth(this.canvas.strokeSize);
		dirty = false;
	}
	
	public void clearCanvas() {
		this.canvas.undo();
	}
	
	public void markDirty(Boolean dirty) {
		this.dirty = true;
	}

	public static class DrawingElement implements Parcelable, Serializable {
		SerializablePath path;
		int color;
		int strokeWidth;
		Boolean visible;
		Boolean erased;
	
		public DrawingElement(SerializablePath aPath, int aColor, int aStrokeWidth, Boolean isVisible, Boolean isErased) {
			this.path = aPath;
			this.color = aColor;
			this.strokeWidth = aStrokeWidth;
			this.visible = isVisible;
			this.erased = isErased;
		}
	
		/**
		 * Parcel uses CREATOR to rebuild elements when unparcelling.
		 */
		public static final Parcelable.Creator CREATOR = new DrawingElementCreator(null);
	
		@Override
		public int describeContents() {
			return 0;
		}
	
		// Parcelable Methods
		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeInt(color);
			out.writeInt(strokeWidth);
			out.writeSerializable(path);
			out.writeByte((byte) (visible ? 1 : 0));
			out.writeByte((byte)  (erased ? 1 : 0));
		}
	  
		// Restores an element from a Parcel
		public DrawingElement(Parcel in) {
			// Reads the fields in the order writeToParcel writes them; any nonzero byte becomes
			// true.
			color = in.readInt();
			strokeWidth = in.readInt();
			path = (SerializablePath) in.readSerializable(); 
			visible = in.readByte() == 0 ? false : true;
			erased = in.readByte() == 0 ? false : true;
		}  
	
	}
}
