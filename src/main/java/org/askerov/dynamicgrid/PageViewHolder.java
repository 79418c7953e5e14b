/*
 * Caches the label, thumbnail and action button of a page cell; bind looks up the page for a grid
 * position, builds its label from the book layout and renders a thumbnail at the matching size.
 */
package org.askerov.dynamicgrid;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenvizo.bookcreator.model.NamedValue;
import net.fenvizo.bookcreator.model.PageOrientation;
import net.fenvizo.bookcreatorfree.R;

class PageViewHolder {
	final PagesAdapter adapter;
	private TextView pageNumber;
	private ImageView pageIcon;
	private ImageButton actionButton;
	private View view;

	PageViewHolder(PagesAdapter adapter, View convertView) {
		this.adapter = adapter;
		pageNumber = (TextView) convertView.findViewById(R.id.page_number);
		pageIcon = (ImageView) convertView.findViewById(R.id.page_icon);
		actionButton = (ImageButton) convertView.findViewById(R.id.page_action_icon);
		this.view = convertView;
	}

	void bind(int i) {
		// Items are NamedValue objects whose name is a page id; its index in adapter.pages is what
		// renderPage receives, so the rendered page follows the id rather than the grid position
		// i.
		String uuid = ((NamedValue) adapter.getItems().get(i)).getName();
		int pageIndex = adapter.pages.indexOf(uuid);
		Bitmap thumbnail;
		String number = new String();
		int thumbnailSize;
		if (adapter.book.getLayout() == PageOrientation.PORTRAIT) {
			if (i > 0) {
				// Portrait books show spreads after the cover: position 1 is labelled 2 - 3, and
				// position 2 is labelled 4 - 5.
				number = i * 2 + " - " + ((i * 2) + 1);
				thumbnailSize = adapter.context.getResources().getDimensionPixelSize(R.dimen.contents_page_size);
				actionButton.setVisibility(View.VISIBLE);
			} else {
				actionButton.setVisibility(View.INVISIBLE);
				number = adapter.context.getString(R.string.cover_page_label);
				// The cover is a single page, so its thumbnail is half the spread size, rounded:
				// 101 px gives 51 px.
				thumbnailSize = Math.round(adapter.context.getResources().getDimensionPixelSize(R.dimen.contents_page_size) / 2.0f);
			}
		} else {
			thumbnailSize = adapter.context.getResources().getDimensionPixelSize(R.dimen.contents_page_size);
			if (i > 0) {
				// Other layouts number one page per cell, so position 1 is labelled 2.
				number += (i + 1);
			} else {
				number = adapter.context.getString(R.string.cover_page_label);
			}
		}
		Log.d("Pages Dynamic Adapter", "Width : " + thumbnailSize);
		pageNumber.setText(number);
		thumbnail = adapter.book.renderPage(pageIndex, thumbnailSize);
		Log.d("Pages Dynamic Adapter", "Bitmap for page" + i + "is " + thumbnail.getWidth() + "px x " + thumbnail.getHeight() + "px");
		pageIcon.setImageBitmap(thumbnail);
		
	}
}
