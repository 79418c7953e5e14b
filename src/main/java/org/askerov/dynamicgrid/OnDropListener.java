package org.askerov.dynamicgrid;

/**
 * Told when a dragged cell is dropped.
 */
public interface OnDropListener {
	void onActionDrop();
}
