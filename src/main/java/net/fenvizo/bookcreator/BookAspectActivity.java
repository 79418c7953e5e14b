/*
 * Lets the user choose the page shape for a new book from three sample buttons. onCreate sends a
 * screen-view hit with the user type as custom dimension 1 and wires each button to its click
 * listener. It also posts BookAspectRunnable to the content view's queue, so it runs after
 * onCreate returns. layoutAspectOption sizes and places each sample button and its label on a grid
 * of 56 equal units across the content width. createBookWithAspect makes a three-page book on the
 * shelf, opens it in EditorActivity, and records a "New Book" event.
 */
package net.fenvizo.bookcreator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import net.fenvizo.bookcreator.model.Book;
import net.fenvizo.bookcreator.model.BookShelf;
import net.fenvizo.bookcreator.model.PageOrientation;
import net.fenvizo.bookcreator.util.BillingUtils;
import net.fenvizo.bookcreatorfree.R;

public class BookAspectActivity extends Activity {

	private BookShelf bookStore;
	private Button landscapeButton;
	private Button portraitButton;
	private Button squareButton;

	private View contentView;
	
	Tracker tracker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_book_aspect);
		setTitle(getString(R.string.title_activity_aspect));
		this.bookStore = BookShelf.getInstance(this);
		
		
		// Application.onCreate runs before any activity is created, so the instance and its
		// tracker are already set here.
		tracker = ApplicationBookCreator.getInstance().getTracker();
		String userType = BillingUtils.getUserType();
		
		Log.d("Book Aspect Activity", "userType = " +userType);
		tracker.setScreenName("My Aspect Activity");
		tracker.send(new HitBuilders.ScreenViewBuilder().setCustomDimension(1,userType).build());
		
		
		// Its width and height, read in layoutAspectOption, are zero until the view has been laid
		// out.
		this.contentView = (ViewGroup) findViewById(android.R.id.content);
		this.contentView.post(new BookAspectRunnable(this));
		
		this.landscapeButton = (Button) findViewById(R.id.new_landscape_book);
		landscapeButton.setOnClickListener(new LandscapeAspectClickListener(this));
		this.portraitButton = (Button) findViewById(R.id.new_portrait_book);
		portraitButton.setOnClickListener(new PortraitAspectClickListener(this));
		this.squareButton = (Button) findViewById(R.id.new_square_book);
		squareButton.setOnClickListener(new SquareAspectClickListener(this));
		
	}


	@Override
	public void onStart(){
		super.onStart();
	}
	public void layoutAspectButtons() {

		Button portraitButton = (Button) findViewById(R.id.new_portrait_book);
		Button squareButton = (Button) findViewById(R.id.new_square_book);
		Button landscapeButton = (Button) findViewById(R.id.new_landscape_book);
		
		TextView landscapeText = (TextView) findViewById(R.id.label_landscape_aspect_ratio);
		TextView portraitText = (TextView) findViewById(R.id.label_portrait_aspect_ratio);
		TextView squareText = (TextView) findViewById(R.id.label_square_aspect_ratio);

		layoutAspectOption(portraitButton, portraitText, PageOrientation.PORTRAIT);
		layoutAspectOption(squareButton, squareText,PageOrientation.SQUARE);
		layoutAspectOption(landscapeButton, landscapeText, PageOrientation.LANDSCAPE);
		
	}
	

	/**
	 * Worked example: a width of 1120 px gives spaceSize 20 and padding 100. Portrait is 8 units,
	 * 160 wide and 160/0.6666667 ≈ 240 high. Square is 12 units, 240 by 240. Landscape is 16
	 * units, 320 wide and 320/1.3333334 ≈ 240 high. All three share one height, and their widths
	 * plus margins (5+8+2.5, 2.5+12+2.5, 2.5+16+5) add up to exactly 56 units.
	 */
	public void layoutAspectOption(Button button, TextView textView, PageOrientation aspect){

		int availableWidth = contentView.getWidth();
		int availableHeight = contentView.getHeight();
		Log.d("Book Aspect Activity", "availableWidth = " + availableWidth);
		int spaceWidth = 56;
		float spaceSize= availableWidth/(float) spaceWidth;
		Log.d("Book Aspect Activity", "spaceWidth = " + spaceSize);
		int padding = Math.round(5 * spaceSize);
		RelativeLayout.LayoutParams params;
		Log.d("Book Aspect Activity", "Padding = " + padding);
		// No default branch, so any other orientation leaves the views unchanged.
		switch(aspect) {
		case PORTRAIT:
			int portraitWidth = Math.round(spaceSize * 8);
			// aspect Ratio 0.6666667
			int portraitHeight = Math.round(portraitWidth / 0.6666667F);
			Log.d("Book Aspect Activity", "Portrait Width = " + portraitWidth);
			Log.d("Book Aspect Activity", "Portrait Height = " + portraitHeight);
			params = new RelativeLayout.LayoutParams(portraitWidth, portraitHeight);
			// Every button's top margin is a third of the content height, so all three sit in one
			// row; the RIGHT_OF rules below chain square after portrait and landscape after
			// square.
			params.setMargins(padding, availableHeight/3, padding/2, 0);
			button.setLayoutParams(params);
			params = new RelativeLayout.LayoutParams(portraitWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(padding, 5, padding/2, 0);
			// Each label takes its button's width and sits directly under it.
			params.addRule(RelativeLayout.BELOW, R.id.new_portrait_book);
			textView.setLayoutParams(params);
			break;

		case SQUARE:
			int squareWidth = Math.round(spaceSize * 12);
			Log.d("Book Aspect Activity", "Square Width = " + squareWidth);
			Log.d("Book Aspect Activity", "Square Height = " + squareWidth);
			params = new RelativeLayout.LayoutParams(squareWidth, squareWidth);
			params.addRule(RelativeLayout.RIGHT_OF, R.id.new_portrait_book);
			params.setMargins(padding/2, availableHeight/3, padding/2, 0);
			button.setLayoutParams(params);
			params =  new RelativeLayout.LayoutParams(squareWidth,RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(padding/2,0, padding/2, 0);
			params.addRule(RelativeLayout.BELOW, R.id.new_square_book);
			params.addRule(RelativeLayout.RIGHT_OF, R.id.new_portrait_book);
			textView.setLayoutParams(params);
			break;

		case LANDSCAPE:
			int landscapeWidth = Math.round(spaceSize * 16);
			int landscapeHeight = Math.round(landscapeWidth / 1.3333334F);
			Log.d("Book Aspect Activity", "Landscape Width = " + landscapeWidth);
			Log.d("Book Aspect Activity", "Landscape Height = " + landscapeHeight);
			params = new RelativeLayout.LayoutParams(landscapeWidth, landscapeHeight);
			params.addRule(RelativeLayout.RIGHT_OF, R.id.new_square_book);
			params.setMargins(padding/2, availableHeight/3, padding, 0);
			button.setLayoutParams(params);
			params = new RelativeLayout.LayoutParams(landscapeWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(padding/2, 0, padding, 0);
			params.addRule(RelativeLayout.BELOW, R.id.new_landscape_book);
			params.addRule(RelativeLayout.RIGHT_OF, R.id.new_square_book);
			textView.setLayoutParams(params);
			break;
		}

	}
	

	/**
	 * A new book gets three empty pages before the editor opens. startActivity only queues the
	 * launch, so the event is still sent from this activity.
	 */
	public void createBookWithAspect(PageOrientation aspect) {
		Book book = bookStore.createBook(aspect);
		book.addPage();
		book.addPage();
		book.addPage();
		
		openEditor(book);
		
		tracker.send(new HitBuilders.EventBuilder().setCategory("UX").setAction("touch").setLabel("New Book").build());
	}

	
	private void openEditor(Book book) {
		Intent intent = new Intent(this, EditorActivity.class);
		// Only the book id is passed, so the editor must look the book up on the shelf again.
		intent.putExtra("net.fenvizo.bookcreator.bookid", book.getId());
		startActivity(intent);
	}


}
