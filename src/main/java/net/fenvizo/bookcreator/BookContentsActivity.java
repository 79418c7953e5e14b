/*
 * Shows a book's pages in a reorderable grid and writes the new order back to the book when the
 * user leaves. onCreate reads the book id and page number from the intent and wraps each page id
 * in a NamedValue with a random number. It posts ContentsGridSetup to the content view and
 * attaches drop, long-click and click listeners to the grid. Edits live only in the adapter's
 * items until savePages copies their names into the book, which happens on back or home just
 * before the activity finishes with the original page number. The current order is put into the
 * saved-state bundle, so unsaved edits survive recreation.
 */
package net.fenvizo.bookcreator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.fenvizo.bookcreator.model.Book;
import net.fenvizo.bookcreator.model.BookShelf;
import net.fenvizo.bookcreator.model.NamedValue;
import net.fenvizo.bookcreator.model.PageOrientation;
import net.fenvizo.bookcreator.util.BillingUtils;
import net.fenvizo.bookcreatorfree.R;

import org.askerov.dynamicgrid.DynamicGridView;

public class BookContentsActivity extends ActionBarActivity  {



	static public String logTag = "Book Contents Activity";
	DynamicGridView gridView;
	/**
	 * Not assigned in onCreate; saving, inserting, duplicating and the context menu all read it,
	 * so it must be set before any of them run.
	 */
	org.askerov.dynamicgrid.PagesAdapter gridAdapter;
	Book book; 
	/**
	 * The page the caller came from; it is returned unchanged in the result intent.
	 */
	int pageNum;
	/**
	 * Grid position of the last long-pressed item, kept for the popup menu listener to act on.
	 */
	int pendingPosition;
	Context context;
	/**
	 * Gives each grid entry a second field besides its page id, so entries for the same page, such
	 * as those duplicatePage makes, still differ.
	 */
	private Random random = new Random();
	private PopupMenu.OnMenuItemClickListener menuItemListener = new PagePopupMenuListener(this);
	private PageOrientation aspect;
	Tracker tracker;
	
	@Override
	public void onStart () {
		super.onStart();

		tracker = ApplicationBookCreator.getInstance().getTracker();
		String userType = BillingUtils.getUserType();
		
		Log.d(logTag, "userType = " +userType);
		tracker.setScreenName("Book Contents Activity");
		tracker.send(new HitBuilders.ScreenViewBuilder().setCustomDimension(1,userType).build());
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.contents_activity_grid);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
		setSupportActionBar(toolbar);
		context = this;

		Bundle extras = getIntent().getExtras();
		// The intent must carry both extras; a missing book id makes findBook get null.
		pageNum = extras.getInt("net.fenvizo.bookcreator.pagenum");
		String id = extras.getString("net.fenvizo.bookcreator.bookid");
		
		toolbar.setTitle(getString(R.string.book_contents));
		toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
		toolbar.setNavigationOnClickListener(new ContentsActionClickListener(this));		
		
		BookShelf bookShelf = BookShelf.getInstance(this);
		book = bookShelf.findBook(id);
		
		// The book's layout sets the minimum page count checked in showPageContextMenu.
		this.aspect = book.getLayout();
		
		ArrayList<NamedValue> wrappers = new ArrayList<NamedValue>();
		
		ArrayList<String> pages;
		
		// After recreation the order comes from saved state and not from the book, because unsaved
		// reorders exist only in the grid.
		if (savedInstanceState != null) {
			// Restore value of members from saved state
			String[] pageArray = savedInstanceState.getStringArray("net.fenvizo.bookcreator.pages");
			pages = new ArrayList<String> (Arrays.asList(pageArray));
		} else {
			// Probably initialize members with default values for a new instance
			String bookPages[] = book.getPageIds();
			pages = new ArrayList<String> (Arrays.asList(bookPages));
		}
		
		// Order and duplicates are kept: ids [a, b, b] become three NamedValues named a, b and b.
		for (int i = 0; i < pages.size(); i++) {
			String page = pages.get(i);
			wrappers.add(new NamedValue(page, random.nextInt()));
		}

		gridView = (DynamicGridView) findViewById(R.id.dynamic_grid);
		
		View contentView = (ViewGroup) findViewById(android.R.id.content);
		contentView.post(new ContentsGridSetup(this, wrappers, pages));
		
		gridView.setOnDropListener(new DynamicGridCallback(this));	
		gridView.setOnItemLongClickListener(new GridLongClickListener(this));
		gridView.setOnItemClickListener(new ContentsItemClickListener(this));
	}


	
	// invoked when the activity may be temporarily destroyed, save the instance state here
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		// Each item is cast to NamedValue; only the names are stored, so new random values are
		// drawn on restore.
		List gridPages = gridAdapter.getItems();
		List gridIds = new ArrayList<String>();
		Iterator i = gridPages.iterator();
		while (i.hasNext()) {
			NamedValue nv = (NamedValue) i.next();
			gridIds.add(nv.getName());
		}

		String[] accumulatorArray = new String[gridIds.size()];
		accumulatorArray = (String[]) gridIds.toArray(accumulatorArray);
		
		if (accumulatorArray != null) {
			savedInstanceState.putStringArray("net.fenvizo.bookcreator.pages", accumulatorArray);
		}
		// call superclass to save any view hierarchy
		super.onSaveInstanceState(savedInstanceState);
	}
	
	
	/**
	 * Delete is offered only above a minimum count: a non-portrait book needs more than 3 pages, a
	 * portrait book more than 2. For example, a portrait book with 3 pages gets the delete menu,
	 * but one with 2 pages gets the menu without delete.
	 */
	public void showPageContextMenu(View view, int position) {
		PopupMenu popup = new PopupMenu(this, view);
		this.pendingPosition = position;

		if (this.aspect!=PageOrientation.PORTRAIT && this.gridAdapter.getItems().size() >3) {  // TODO: Remove Magic Number
			popup.inflate(R.menu.page_context_menu);
		}
		else if (aspect.equals(PageOrientation.PORTRAIT) && this.gridAdapter.getItems().size() >2) { // TODO: Remove Magic
			popup.inflate(R.menu.page_context_menu);
		}
		else {
			popup.inflate(R.menu.page_context_menu_no_delete);
		}

		popup.setOnMenuItemClickListener(this.menuItemListener);
		popup.show();
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemSelected = item.getItemId();
		switch (itemSelected) {
		case android.R.id.home:
			// Saving comes before finishing, so home and back both leave the book with the grid's
			// order.
			savePages();
			finishWithPage(pageNum);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onBackPressed() {
		savePages();
		finishWithPage(pageNum);
	}
	
	/**
	 * Reads the book, not the grid, so it does not reflect reorders that are not yet saved.
	 */
	public List currentPageList() {
		ArrayList pages =  new ArrayList<String> (Arrays.asList(book.getPageIds()));
		return pages;	
	}
	
	/**
	 * Inserts an entry named "NEW" at the position; savePages later writes that name into the book
	 * as a page id. The insert is wrapped in the grid's edit mode.
	 */
	public void insertNewPage(int position) {
		List pages = gridAdapter.getItems();
		NamedValue newPage = new NamedValue("NEW", random.nextInt());
		gridView.startEditMode();
		gridAdapter.insert(position, newPage);
		gridView.stopEditMode();
	}
	
	/**
	 * The copy reuses the page id with a fresh random value and is inserted at the original's
	 * position.
	 */
	public void duplicatePage(int position) {
		List pages = gridAdapter.getItems();
		NamedValue currentPage = (NamedValue) pages.get(position);
		NamedValue newPage = new NamedValue(currentPage.getName(), random.nextInt());
		gridView.startEditMode();
		gridAdapter.insert(position, newPage);
		gridView.stopEditMode();
	}
	
	/**
	 * Replaces the book's page ids with the grid's names in grid order, including any "NEW" and
	 * duplicate entries.
	 */
	public void savePages() {
		List gridPages = gridAdapter.getItems();
		List<String> gridIds = new ArrayList<String>();
		Iterator i = gridPages.iterator();
		while (i.hasNext()) {
			NamedValue nv = (NamedValue) i.next();
			gridIds.add(nv.getName());
		}
		book.setPageIds(gridIds.toArray(new String[gridIds.size()]));
	}
	
	public void finishWithPage(int pageNum) {
		Intent intent = new Intent();
		intent.putExtra("net.fenvizo.bookcreator.pagenum", pageNum);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	/**
	 * The dialog deletes nothing itself; only ConfirmDeletePageListener acts on the positive
	 * button.
	 */
	public void showDeleteDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setTitle(R.string.deleted_pages_dialog_title).setMessage(R.string.deleted_pages_dialog_message);
		dialogBuilder.setPositiveButton(R.string.deleted_pages_ok, new ConfirmDeletePageListener(this)).setNegativeButton(R.string.deleted_pages_cancel, new NoOpDialogListener(this));
		dialogBuilder.show();
	}

	
}
