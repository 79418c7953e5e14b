/*
 * Touch events drive the drag: each move shifts the snapshot, reorders the adapter by the
 * snapshot's centre and checks the edges, and a release starts the settle. Drag state lives in
 * package-visible fields so the listeners installed in init can share it. A reorder records child
 * bounds by id, waits for the next layout and then slides the moved cells; refreshAnimationState
 * disables the grid while a slide or settle runs and ends the drag after the settle.
 */
package org.askerov.dynamicgrid;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenvizo.bookcreatorfree.R;

/**
 * A grid whose cells can be dragged to a new place. A long press lifts the cell as a hover image
 * that follows the finger; passing over another cell reorders the adapter's items, and the
 * release settles the hover image into the cell's new place. In edit mode the movable cells wobble.
 */
public class DynamicGridView extends GridView {

	/**
	 * Milliseconds for both the swap slide and the drop settle.
	 */
	private static final int MOVE_DURATION = 300;
	/**
	 * Milliseconds for one swing of a wobble; the animator then reverses and repeats until
	 * cancelled.
	 */
	private static final int WOBBLE_DURATION = 180;

	/** How far the dragged cell has moved, in cells' pixels, since the drag began. */
	int offsetX;
	int offsetY;
	/** The touch-down point. */
	int lastTouchX;
	int lastTouchY;
	/**
	 * First adapter position a cell may be dropped on or wobble at; zero unless
	 * setFirstMoveableCell changes it.
	 */
	int minDragPosition;
	/**
	 * Stable id of the dragged item, or -1 for none; updateDragPosition does nothing while it is
	 * -1.
	 */
	long mobileItemId = -1;
	/**
	 * Drawn over the children by dispatchDraw while non-null; endDrag clears it.
	 */
	BitmapDrawable hoverCell;
	/**
	 * The child currently bound to the dragged item; reordering can move the item to another
	 * child, so updateMobileItem looks it up again by id.
	 */
	View mobileView;
	boolean isDragging;
	boolean wobbleEnabled = true;
	boolean dragStarted;
	/**
	 * This and isSwapAnimating together make isAnimating, which refreshAnimationState uses to
	 * disable the grid.
	 */
	boolean isHoverSettling;
	boolean isSwapAnimating;
	/**
	 * Recomputed by checkEdgeScroll on each move and cleared by stopDragging.
	 */
	boolean isAutoScrollDown;
	boolean isAutoScrollUp;
	int scrollState;
	/**
	 * The caller's listeners are kept here because the overriding setters never hand them to
	 * GridView; init installs the grid's own wrappers through super.
	 */
	OnItemClickListener userClickListener;
	OnItemLongClickListener userLongClickListener;

	/**
	 * Optional; drop checks it for null.
	 */
	private OnDropListener dropListener;
	private boolean editMode;
	/**
	 * The snapshot's place at drag start and its place now, in grid coordinates; updateDragOffset
	 * moves the second relative to the first.
	 */
	private Rect hoverCellOriginalBounds;
	private Rect hoverCellCurrentBounds;
	/**
	 * Latest touch point, set at the start of every touch event and handed to ItemOffsetAction
	 * after a reorder.
	 */
	private int touchX;
	private int touchY;
	/**
	 * Pixels per edge-scroll step, 8 dp; at density 2 this is 16.
	 */
	private int scrollStep;
	/**
	 * Every wobble animator started since the last stop, so stopWobble can cancel them all.
	 */
	private final List<Animator> wobbleAnimators = new ArrayList<Animator>();

	public DynamicGridView(Context context) {
		super(context);
		init(context);
	}

	public DynamicGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DynamicGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		super.setOnItemClickListener(new GridItemClickListener(this));
		super.setOnItemLongClickListener(new GridLongClickListener(this));
		setOnScrollListener(new WobbleScrollListener(this));
		scrollStep = Math.round(8 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		userClickListener = listener;
	}

	@Override
	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		userLongClickListener = listener;
	}

	public void setOnDropListener(OnDropListener listener) {
		dropListener = listener;
	}

	/** Cells before this position stay where they are. */
	public void setFirstMoveableCell(int position) {
		minDragPosition = position;
	}

	/** Starts edit mode; a drag already under way hides its cell and starts the wobble. */
	public void startEditMode() {
		editMode = true;
		if (isDragging && mobileView != null) {
			mobileView.setVisibility(View.INVISIBLE);
		}
		if (wobbleEnabled) {
			startWobble();
		}
	}

	/** Stops edit mode and any drag. */
	public void stopEditMode() {
		editMode = false;
		// Only flags are cleared here; a leftover hover cell goes when refreshAnimationState next
		// finds nothing settling and calls endDrag.
		stopWobble();
		stopDragging();
	}

	/** Clears the drag flags; the auto-scroll flags go with them, so no edge scroll outlives a drop. */
	private void stopDragging() {
		isDragging = false;
		dragStarted = false;
		isAutoScrollUp = false;
		isAutoScrollDown = false;
	}

	boolean isAnimating() {
		return isHoverSettling || isSwapAnimating;
	}

	boolean isEditMode() {
		return editMode;
	}

	BitmapDrawable createHoverCell(View view) {
		// Math.max(1, ...) keeps createBitmap from throwing on an unmeasured view whose width or
		// height is 0.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		// Draws the cell into the bitmap so the snapshot looks like the cell does now.
		view.draw(new Canvas(bitmap));
		// The current rectangle is a copy, so moving it leaves the start rectangle intact for
		// offset sums.
		hoverCellOriginalBounds = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
		hoverCellCurrentBounds = new Rect(hoverCellOriginalBounds);
		BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
		drawable.setBounds(hoverCellCurrentBounds);
		return drawable;
	}

	/**
	 * Scans only visible children, pairing child index plus first visible position with the
	 * adapter's ids; an item scrolled out of view gives null.
	 */
	View getViewForId(long itemId) {
		int first = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			if (getAdapter().getItemId(first + i) == itemId) {
				return getChildAt(i);
			}
		}
		return null;
	}

	private int getPositionForId(long itemId) {
		View view = getViewForId(itemId);
		// INVALID_POSITION when the item is not on screen.
		return view == null ? INVALID_POSITION : getPositionForView(view);
	}

	static void updateMobileItem(DynamicGridView grid, long itemId) {
		grid.mobileView = grid.getViewForId(itemId);
	}

	/** Places the hover cell under the touch point (x, y). */
	static void updateDragOffset(DynamicGridView grid, int x, int y) {
		if (grid.hoverCell != null) {
			// Example: start rectangle at (100, 200), pressed at (130, 210) and dragged to (160,
			// 250), moves to (130, 240), so the finger keeps its spot inside the cell.
			grid.hoverCellCurrentBounds.offsetTo(grid.hoverCellOriginalBounds.left + x - grid.lastTouchX,
					grid.hoverCellOriginalBounds.top + y - grid.lastTouchY);
			grid.hoverCell.setBounds(grid.hoverCellCurrentBounds);
			// The snapshot is not a child view, so only invalidate makes dispatchDraw paint it at
			// the new bounds.
			grid.invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchX = (int) event.getX();
		touchY = (int) event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// The down point is the anchor updateDragOffset measures from, so a drag begun
				// later still follows where the finger first touched.
				lastTouchX = touchX;
				lastTouchY = touchY;
				break;
			case MotionEvent.ACTION_MOVE:
				// The steps run in order: move the snapshot, reorder by its new centre, then
				// scroll if it touches an edge; returning true keeps GridView from handling the
				// move too.
				if (isDragging && hoverCell != null) {
					updateDragOffset(this, touchX, touchY);
					updateDragPosition();
					checkEdgeScroll();
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				// Consumed so GridView does not also take the release as a tap.
				if (isDragging) {
					drop();
					return true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture ends the drag at once, with no settle animation.
				endDrag();
				break;
		}
		return super.onTouchEvent(event);
	}

	/** Moves the dragged item to the cell under the hover cell's centre. */
	void updateDragPosition() {
		if (hoverCell == null || mobileItemId == -1) {
			return;
		}
		int from = getPositionForId(mobileItemId);
		// The snapshot's centre, not the finger, picks the target, so a swap happens once that
		// centre crosses into another cell.
		int to = pointToPosition(hoverCellCurrentBounds.centerX(), hoverCellCurrentBounds.centerY());
		// Example: with minDragPosition 2, hovering over position 1 leaves the order alone.
		if (from == INVALID_POSITION || to == INVALID_POSITION || to < minDragPosition || to == from) {
			return;
		}
		// Children are numbered from the first visible position, so the adapter position is
		// shifted to a child index.
		View target = getChildAt(to - getFirstVisiblePosition());
		int deltaX = target.getLeft() - mobileView.getLeft();
		int deltaY = target.getTop() - mobileView.getTop();
		// Bounds are keyed by id before the reorder so animateSwap can find each item's old place;
		// the adapter must implement StableIdAdapter or the cast below throws.
		final Map<Long, Rect> before = childBounds();
		((StableIdAdapter) getAdapter()).reorder(from, to);
		new ItemOffsetAction(this, deltaY, deltaX).apply(touchX, touchY);
		// Waits for the layout after the reorder so children already sit at their new places when
		// compared; the listener removes itself to run only once.
		getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				getViewTreeObserver().removeOnPreDrawListener(this);
				animateSwap(before);
				return true;
			}
		});
	}

	private Map<Long, Rect> childBounds() {
		Map<Long, Rect> bounds = new HashMap<Long, Rect>();
		int first = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			bounds.put(getAdapter().getItemId(first + i), new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom()));
		}
		return bounds;
	}

	/** Slides the cells that changed place from their old place to the new one. */
	private void animateSwap(Map<Long, Rect> before) {
		List<Animator> moves = new ArrayList<Animator>();
		int first = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			Rect old = before.get(getAdapter().getItemId(first + i));
			// Only moved children get animators; a child with no recorded bounds, such as one
			// newly scrolled in, is skipped.
			if (old != null && (old.left != child.getLeft() || old.top != child.getTop())) {
				// Each moved child starts offset back at its old place and slides to zero; old
				// left 0 and new left 200 starts translationX at -200.
				moves.add(ObjectAnimator.ofFloat(child, "translationX", old.left - child.getLeft(), 0));
				moves.add(ObjectAnimator.ofFloat(child, "translationY", old.top - child.getTop(), 0));
			}
		}
		AnimatorSet set = new AnimatorSet();
		set.playTogether(moves);
		set.setDuration(MOVE_DURATION);
		// The listener is given mobileView; onSwapAnimationEnd hides a view only while the drag
		// lasts.
		set.addListener(new SwapAnimationListener(this, mobileView));
		set.start();
	}

	void onSwapAnimationEnd(View view) {
		// Checks isDragging so a cell made visible again by endDrag during the slide stays
		// visible.
		if (isDragging && view != null) {
			view.setVisibility(View.INVISIBLE);
		}
	}

	/** Scrolls while the hover cell touches the top or bottom edge. */
	void checkEdgeScroll() {
		// Both flags are recomputed on every move, so leaving the edge stops the scroll; the top
		// edge is checked first.
		isAutoScrollUp = hoverCellCurrentBounds.top <= 0;
		isAutoScrollDown = hoverCellCurrentBounds.bottom >= getHeight();
		if (isAutoScrollUp) {
			scrollUp();
		} else if (isAutoScrollDown) {
			scrollDown();
		}
	}

	void scrollUp() {
		// One step per move event, so scrolling goes on only while move events keep arriving at
		// the edge.
		smoothScrollBy(-scrollStep, 0);
	}

	void scrollDown() {
		smoothScrollBy(scrollStep, 0);
	}

	private void drop() {
		// Looked up before the flags clear; null when the item is off screen, and then the drag
		// ends with no settle.
		View target = getViewForId(mobileItemId);
		stopDragging();
		if (target != null && hoverCell != null) {
			Rect settled = new Rect(target.getLeft(), target.getTop(), target.getRight(), target.getBottom());
			// Animates the drawable's bounds from where it is to the cell's slot, using the grid's
			// RectEvaluator.
			ObjectAnimator settle = ObjectAnimator.ofObject(hoverCell, "bounds", new RectEvaluator(this), settled);
			settle.addUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
				public void onAnimationUpdate(android.animation.ValueAnimator animation) {
					// The snapshot is drawn by dispatchDraw, so every frame must invalidate the
					// grid.
					invalidate();
				}
			});
			// Once isHoverSettling is false and dragging has stopped, refreshAnimationState clears
			// the hover cell through endDrag.
			settle.addListener(new HoverSettleListener(this));
			settle.setDuration(MOVE_DURATION);
			settle.start();
		} else {
			endDrag();
		}
		// Called in both branches, before any settle has finished.
		if (dropListener != null) {
			dropListener.onActionDrop();
		}
	}

	/** Shows the dragged cell again and drops the hover cell. */
	private void endDrag() {
		// Both the stored view and the child now bound to the id are shown, since a reorder may
		// have moved the item to another child.
		if (mobileView != null) {
			mobileView.setVisibility(View.VISIBLE);
		}
		View view = getViewForId(mobileItemId);
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
		hoverCell = null;
		mobileView = null;
		// Back to -1 so updateDragPosition ignores later moves.
		mobileItemId = -1;
		stopDragging();
		invalidate();
	}

	/** The grid takes no touches while cells move; a finished settle ends the drag. */
	void refreshAnimationState() {
		// The grid is disabled while a swap slide or settle runs.
		setEnabled(!isAnimating());
		if (!isHoverSettling && !isDragging && hoverCell != null) {
			endDrag();
		}
	}

	void startWobble() {
		int first = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Skips cells before minDragPosition and cells tagged as wobbling, so a repeat call
			// adds no second animator to them.
			if (first + i >= minDragPosition && Boolean.TRUE != child.getTag(R.id.dynamic_grid_wobble_tag)) {
				// Even and odd child indexes swing opposite ways, so adjacent children wobble
				// against each other.
				if (i % 2 == 0) {
					startWobbleLeft(this, child);
				} else {
					startWobbleRight(this, child);
				}
				child.setTag(R.id.dynamic_grid_wobble_tag, true);
			}
		}
	}

	private void stopWobble() {
		for (Animator animator : wobbleAnimators) {
			animator.cancel();
		}
		// Emptied so the list holds only animators started after this stop.
		wobbleAnimators.clear();
		for (int i = 0; i < getChildCount(); i++) {
			// Cancel leaves a view at its current angle, so rotation is reset by hand.
			getChildAt(i).setRotation(0);
			// Clearing the tag lets startWobble take the cell again.
			getChildAt(i).setTag(R.id.dynamic_grid_wobble_tag, false);
		}
	}

	static void startWobbleLeft(DynamicGridView grid, View view) {
		grid.wobble(view, -2);
	}

	static void startWobbleRight(DynamicGridView grid, View view) {
		grid.wobble(view, 2);
	}

	private void wobble(View view, float degrees) {
		// Swings between 2 and -2 degrees, or the reverse, as the callers pass -2 or 2.
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", degrees, -degrees);
		animator.setDuration(WOBBLE_DURATION);
		animator.setRepeatMode(ObjectAnimator.REVERSE);
		animator.setRepeatCount(ObjectAnimator.INFINITE);
		wobbleAnimators.add(animator);
		animator.start();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn after the children so the snapshot stays on top of them.
		super.dispatchDraw(canvas);
		if (hoverCell != null) {
			hoverCell.draw(canvas);
		}
	}
}
