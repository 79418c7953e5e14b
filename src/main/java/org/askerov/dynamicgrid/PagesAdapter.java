/*
 * Supplies the page thumbnail cells for the book contents grid. Cells are inflated once and reused
 * through a PageViewHolder kept in the view tag, and each getView binds the holder to the position
 * and rewires the action button. Grid items identify pages, while pages, taken from the hosting
 * activity, maps them to page indices for rendering.
 */
package org.askerov.dynamicgrid;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import java.util.List;

import net.fenvizo.bookcreator.BookContentsActivity;
import net.fenvizo.bookcreator.model.Book;
import net.fenvizo.bookcreatorfree.R;

/**
 * Adapter with dynamic grid items. Extends ItemListAdapter.
 */
public class PagesAdapter extends ItemListAdapter {
	List pages;
	Book book;
	BookContentsActivity activity;
	Context context;

	public PagesAdapter(Context context, List pages, int columnCount, Book book) {
		super(context, pages, columnCount);
		this.context = context;
		// The context has to be a BookContentsActivity; the cast throws for any other context.
		this.activity = (BookContentsActivity) context;
		this.book = book;
		this.pages = activity.currentPageList();
	}

	/**
	 * Create or reuse view if exists. Bind data.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PageViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.page_button, null);
			viewHolder = new PageViewHolder(this, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PageViewHolder) convertView.getTag();
		}
		viewHolder.bind(position);

		// The click listener is replaced on every bind, so a recycled cell opens the menu for its
		// current position.
		ImageButton imageButton = (ImageButton) convertView.findViewById(R.id.page_action_icon);
		imageButton.getDrawable().setColorFilter(context.getResources().getColor(R.color.previous_button),
				PorterDuff.Mode.MULTIPLY);
		imageButton.setOnClickListener(new PageButtonClickListener(this, position));
		
		return convertView;
	}

	/**
	 * Remove item by position.
	 * 
	 * @param position
	 *            position in grid
	 */
	public void removeItemAt(int position) {
		// Removes by the object found at that position, so that object's stable id is released
		// too.
		Object item = getItems().get(position);
		removeItem(item);
	}

	@Override
	public void insert(int index, Object item) {
		super.insert(index, item);
		notifyDataSetChanged();
	}

	@Override
	public List getItems() {
		return super.getItems();
	}

	@Override
	public void removeItem(Object item) {
		super.removeItem(item);
		notifyDataSetChanged();
	}
}
