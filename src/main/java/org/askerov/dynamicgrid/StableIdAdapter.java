/*
 * Keeps an item-to-id map so getItemId stays fixed for an item as positions change; ids come
 * either from random draws checked against every id issued so far or from list indexes.
 */
package org.askerov.dynamicgrid;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public abstract class StableIdAdapter extends BaseAdapter {

	private Random random = new Random();
	private ArrayList stableIds = new ArrayList();
	private HashMap idMap = new HashMap();

	@Override
	public final boolean hasStableIds() {
		return true;
	}

	protected void assignStableId(Object item) {
		int size = stableIds.size();
		// Draw random ids until an unused one has been added
		while (stableIds.size() <= size) {
			int id = random.nextInt();
			// A collision with any id issued so far draws again; the size check then stops the
			// loop after the single add.
			if (!stableIds.contains(id)) {
				idMap.put(item, id);
				stableIds.add(id);
			}
		}
	}

	protected void assignStableIds(List items) {
		// With an empty adapter getItemId(-1) is -1, so numbering starts at 0 and each item's id
		// is its list index.
		int i = (int) getItemId(getCount() - 1) + 1;
		while (i < items.size()) {
			idMap.put(items.get(i), i);
			i++;
		}
	}

	public abstract void reorder(int originalPosition, int newPosition);

	public abstract int getColumnCount();

	@Override
	public long getItemId(int position) {
		long id;
		// Positions outside 0 to idMap.size() - 1 answer -1.
		if (position >= 0 && position < idMap.size()) {
			Object item = getItem(position);
			id = (Integer) idMap.get(item);
		} else {
			id = -1;
		}
		return id;
	}

	protected void releaseStableId(Object item) {
		// Only the map entry is removed; the id stays in stableIds, so assignStableId never
		// reissues it.
		idMap.remove(item);
	}

}
