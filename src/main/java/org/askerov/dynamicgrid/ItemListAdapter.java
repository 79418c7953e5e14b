/*
 * Adapter backed by an internal list: items get stable ids on entry and release them on removal,
 * reorder moves one item, and each mutation notifies observers.
 */
package org.askerov.dynamicgrid;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemListAdapter extends StableIdAdapter {

	private ArrayList items = new ArrayList();
	private Context context;
	private int columnCount;

	public ItemListAdapter(Context context, List items, int columnCount) {
		this.context = context;
		this.columnCount = columnCount;
		addItems(items);
	}

	private void addItems(List items) {
		// Ids are assigned before addAll, so getCount still reflects the old list; in the
		// constructor that count is 0, so items get ids 0, 1, 2 by index.
		assignStableIds(items);
		this.items.addAll(items);
	}

	public void insert(int index, Object item) {
		assignStableId(item);
		this.items.add(index, item);
		notifyDataSetChanged();
	}

	public void removeItem(Object item) {
		items.remove(item);
		releaseStableId(item);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public int getColumnCount() {
		return columnCount;
	}

	@Override
	public void reorder(int originalPosition, int newPosition) {
		// A target at or past the end is ignored; the move removes first, so newPosition indexes
		// the shortened list.
		if (newPosition < getCount()) {
			DynamicGridUtils.move(items, originalPosition, newPosition);
			notifyDataSetChanged();
		}
	}

	/**
	 * Returns the live list, not a copy, so changes made through it bypass id assignment and
	 * notification.
	 */
	public List getItems() {
		return items;
	}

	protected Context getContext() {
		return context;
	}
}
