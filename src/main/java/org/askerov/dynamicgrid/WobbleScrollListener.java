/*
 * Watches grid scrolling to keep a drag consistent and to wobble cells. Each onScroll compares the
 * new first visible item and range end with the previous call, re-resolving the dragged item and
 * drag position when either has moved, then stores the new values as previous. In edit mode with
 * wobble on, visible cells are tilted or straightened. When scrolling goes idle, it continues
 * auto-scrolling toward an edge.
 */
package org.askerov.dynamicgrid;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.widget.AbsListView;

import net.fenvizo.bookcreatorfree.R;

class WobbleScrollListener implements android.widget.AbsListView.OnScrollListener {

	final DynamicGridView grid;
	private int firstVisibleItem;
	private int previousFirstVisibleItem;
	private int visibleItemCount;
	private int previousVisibleItemCount;
	private int scrollState;

	WobbleScrollListener(DynamicGridView grid) {
		this.grid = grid;
		this.previousFirstVisibleItem = -1;
		this.previousVisibleItemCount = -1;
	}

	public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		// The -1 sentinel makes the first call compare against itself, so it never counts as a
		// change.
		previousFirstVisibleItem = (previousFirstVisibleItem == -1) ? this.firstVisibleItem : previousFirstVisibleItem;
		previousVisibleItemCount = (previousVisibleItemCount == -1) ? this.visibleItemCount : previousVisibleItemCount;

		onFirstItemChanged();
		onVisibleRangeChanged();

		// Previous values are updated only after both comparisons have used them.
		this.previousFirstVisibleItem = this.firstVisibleItem;
		this.previousVisibleItemCount = this.visibleItemCount;

		if (grid.isEditMode() && grid.wobbleEnabled) {
			wobbleVisibleItems(visibleItemCount);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void wobbleVisibleItems(int visibleItemCount) {
		for (int i = 0; i < visibleItemCount; i++) {
			View currentView = grid.getChildAt(i);
			if (currentView != null) {
				int currentPosition = grid.getPositionForView(currentView);
				if (currentPosition >= grid.minDragPosition) {
					// setTag(true) stores the cached Boolean.TRUE, so this identity check matches
					// cells already set wobbling; new cells alternate left and right by child
					// index.
					if (grid.mobileItemId != -1 && Boolean.TRUE != currentView.getTag(R.id.dynamic_grid_wobble_tag)) {
						if (i % 2 == 0) {
							DynamicGridView.startWobbleLeft(grid, currentView);
						} else {
							DynamicGridView.startWobbleRight(grid, currentView);
						}
						currentView.setTag(R.id.dynamic_grid_wobble_tag, true);
					} else if (grid.mobileItemId == -1 && currentView.getRotation() != 0) {
						// With no dragged item, tilted cells are straightened and untagged so they
						// can wobble again later.
						currentView.setRotation(0f);
						currentView.setTag(R.id.dynamic_grid_wobble_tag, false);
					}
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		// The state is mirrored on the grid as well as kept here for the edge scroll check.
		grid.scrollState = scrollState;

		startEdgeScrollIfNeeded();
	}

	private void startEdgeScrollIfNeeded() {
		if (visibleItemCount > 0 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {// 최소 항목이 한개 이상인 경우에만
			// Downward auto-scroll needs an active drag, while the upward branch checks only
			// isAutoScrollUp.
			if (grid.isDragging && grid.isAutoScrollDown) {
				grid.scrollDown();
			} else if (grid.isAutoScrollUp) {
				grid.scrollUp();
			}
		}
	}

	public void onFirstItemChanged() {
		if (firstVisibleItem != previousFirstVisibleItem && grid.isDragging && grid.mobileItemId != -1) {

			DynamicGridView.updateMobileItem(grid, grid.mobileItemId);
			grid.updateDragPosition();

			grid.checkEdgeScroll();
		}
	}

	public void onVisibleRangeChanged() {
		// Tracks the end of the visible range: first 4 with 8 visible ends at 12, and first 4 with
		// 9 visible ends at 13, which counts as a change.
		if (firstVisibleItem + visibleItemCount != previousFirstVisibleItem + previousVisibleItemCount
				&& grid.isDragging && grid.mobileItemId != -1) {
			DynamicGridView.updateMobileItem(grid, grid.mobileItemId);
			grid.updateDragPosition();
		}
	}

}
