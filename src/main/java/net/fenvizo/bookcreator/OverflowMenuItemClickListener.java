/*
 * Routes popup menu choices for a book to the matching activity action: rename, read, share,
 * upload, delete confirmation, duplicate, or cancelling an import.
 */
package net.fenvizo.bookcreator;

import android.view.MenuItem;
import android.widget.PopupMenu;

import net.fenvizo.bookcreatorfree.R;

class OverflowMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

	private final MyBooksBaseActivity activity;

	OverflowMenuItemClickListener(final MyBooksBaseActivity activity) {
		this.activity = activity;
	}

	public boolean onMenuItemClick(final MenuItem item) {
		boolean result = true;

		final int itemId = item.getItemId();
		if (itemId == R.id.rename) {
			activity.renameBook();
		} else if (itemId == R.id.read) {
			activity.openReader();
		} else if (itemId == R.id.share) {
			activity.shareBook();
		} else if (itemId == R.id.upload) {
			activity.uploadBook();
		} else if (itemId == R.id.delete) {
			activity.confirmDeleteBook();
		} else if (itemId == R.id.duplicate) {
			activity.duplicateBook();
		} else if (itemId == R.id.cancel) {
			activity.cancelImport();
		} else {
			// Returning false for an unmatched ID tells PopupMenu the click was not handled here.
			result = false;
		}

		return result;
	}
}
