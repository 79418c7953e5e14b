/*
 * Lets the user type or edit one piece of text passed in as extras, and returns it HTML-escaped
 * together with its id as the activity result. The incoming text is treated as HTML and shown
 * through Html.fromHtml. textChanged, set by the TextWatcher callback, decides whether Done
 * returns RESULT_OK, whether Back asks for confirmation, and whether the discard item is shown. A
 * Tag Manager container value can turn spelling suggestions off, and both flags are kept in the
 * instance state across recreation.
 */
package net.fenvizo.bookcreator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tagmanager.Container;

import net.fenvizo.bookcreator.util.BillingUtils;
import net.fenvizo.bookcreator.util.ContainerHolder;
import net.fenvizo.bookcreatorfree.R;

public class TextEntryActivity extends ActionBarActivity implements TextWatcher {

	private Toolbar toolbar;
	private EditText editText;
	private MenuItem discardMenuItem;
	/**
	 * Set by the first edit and never cleared afterwards; restored from saved state.
	 */
	private boolean textChanged;
	private String textId;
	private Boolean spellCheckEnabled;
	
	private Tracker tracker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		Container config;
		
		// Spell Check Debug Setting from the GTM Container holder.
		try{
			// A NullPointerException while reading the container falls back to the saved flag, or
			// to true when nothing is saved.
			config = ContainerHolder.getContainer().getContainer();   
			Log.i("TextEntryActivity","Spell Check config: "+config.getString("spellcheck_enabled"));
			if (config.getString("spellcheck_enabled").equals("false")){
				spellCheckEnabled = false;
			}
			else{
				spellCheckEnabled = true;
			}
		} 
		catch (NullPointerException n){
			Log.d("TextEntryActivity","Container was Null");
			if (savedInstanceState != null) {
				spellCheckEnabled = savedInstanceState.getBoolean("net.fenvizo.bookcreator.mSpellCheckEnabled");
				Log.d("TextEntryActivity","Getting SPELL_CHECK_KEY from SavedInstanceState");
			}
			else {
				spellCheckEnabled = true;
			}
		}
		
		setContentView(R.layout.activity_text_entry);
		
		this.toolbar = (Toolbar) findViewById(R.id.text_entry_app_bar);
		
		setSupportActionBar(this.toolbar);

		this.editText = (EditText)findViewById(R.id.edit_text);

		Intent intent = getIntent();
		textId = intent.getStringExtra("net.fenvizo.bookcreator.textid");
		// A non-empty id means existing text is edited; null or empty means new text is added,
		// which only changes the title here.
		if (textId != null && textId.length() != 0) {
			this.toolbar.setTitle(getString(R.string.title_activity_text_editor));
		}
		else {
			this.toolbar.setTitle(getString(R.string.title_activity_text_editor_add));
		}
		
		String originalText = intent.getStringExtra("net.fenvizo.bookcreator.text");
		// could be OK to have a null string
		if (originalText == null) {
			originalText = "";
		}
		
		Log.d("TextEntryActivity", "textid=" + textId);
		Log.d("TextEntryActivity", "originaltext=" + originalText);
		
		this.editText.setFilters(new InputFilter[]{new TextInputFilter(this)});
		
		this.editText.setText(Html.fromHtml(originalText));
		
		if (spellCheckEnabled.equals(false)){
			// Turning suggestions off replaces the whole input type with text, sentence capitals,
			// multi-line and no suggestions; otherwise the layout's input type stays.
			this.editText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_CAP_SENTENCES|InputType.TYPE_TEXT_FLAG_MULTI_LINE|InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);	
		}
		
		// Places the cursor at the end of the loaded text.
		Selection.setSelection(this.editText.getText(), this.editText.length());
		
		if (savedInstanceState != null) {
			this.textChanged = savedInstanceState.getBoolean("net.fenvizo.bookcreator.mTextHasChanged");
		}
		else {
			this.textChanged = false;
		}
		
	}

	
	@Override
	public void onStart() {
		super.onStart();

		// cancelEdit sends an event through this tracker, so it relies on onStart having run.
		tracker = ApplicationBookCreator.getInstance().getTracker();
		tracker.setScreenName("Text Entry Activity");
		String billType = BillingUtils.getUserType();
		tracker.send(new HitBuilders.ScreenViewBuilder().setCustomDimension(1, billType).build());
		Log.d("TextEntryActivity", "onStart");
		
	}
	
	
	@Override
	public void onStop() {
		super.onStop();
		
		Log.d("TextEntryActivity", "onStop");
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.text_entry, menu);

		discardMenuItem = menu.findItem(R.id.action_discard_changes);
        // The watcher is attached only here, after onCreate has set the initial text, so loading
        // it doesn't count as a change. When restored state says the text already changed, no
        // watcher is added and the discard item keeps its inflated state.
        if (!this.textChanged) {
            discardMenuItem.setVisible(false); 
            discardMenuItem.setEnabled(false);
            this.editText.addTextChangedListener(this);
        }
        
		return true;
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.i("TextEntryActivity","onSaveInstanceState");
		outState.putBoolean("net.fenvizo.bookcreator.mTextHasChanged", this.textChanged);
		outState.putBoolean("net.fenvizo.bookcreator.mSpellCheckEnabled", this.spellCheckEnabled);
	}

	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean processed = false;
		
		int id = item.getItemId();
		// Done returns the result. Cancel finishes only when nothing changed and is otherwise
		// consumed without effect. Discard always finishes with RESULT_CANCELED.
		if (id == R.id.action_done) {
			finishEditing();
			processed = true;
		}
		else if (id == R.id.action_cancel) {
			if (!this.textChanged) {
				cancelEdit();
			}
			processed = true;
		}
		else if (id == R.id.action_discard_changes) {
			cancelEdit();
			processed = true;
		}
		
		if (!processed) {
			processed = super.onOptionsItemSelected(item);
		}
		
		return processed;
	}
	
	
	/**
	 * Unchanged text is treated as a cancel. Changed text is returned under the same id extra,
	 * which is null for text that was passed in without an id.
	 */
	private void finishEditing() {
		if (!this.textChanged) {
			Log.d("TextEntryActivity","Text hasn't changed");
			cancelEdit();
		}
		else {
			final String escapedText = getEscapedText();
			Log.d("TextEntryActivity",escapedText);
			Intent data = new Intent();
			data.putExtra("net.fenvizo.bookcreator.textid", textId);
			data.putExtra("net.fenvizo.bookcreator.text", escapedText);
			setResult(Activity.RESULT_OK, data);
			this.finish();
		}
	}
	
	
	private void cancelEdit() {
		tracker.send(new HitBuilders.EventBuilder().setCategory("UX").setAction("touch").setLabel("Cancel Text Edit").build());		
		setResult(Activity.RESULT_CANCELED);
		this.finish();		
	}
	
	
	@Override
	public void onBackPressed() {
		Log.d("TextEntryActivity","onBackPressed()");
		
		// With changes, a dialog asks first; FinishDialogListener and CancelDialogListener receive
		// this activity.
		if (!this.textChanged) {
			finish();
		}
		else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.action_discard_changes);
			builder.setPositiveButton(android.R.string.ok, new FinishDialogListener(this));
			builder.setNegativeButton(android.R.string.cancel, new CancelDialogListener(this));
			builder.create().show();
		}
	}
	
	
	private String getEscapedText() {
		String escapedText;
		String currentText = this.editText.getText().toString();
		// Whitespace-only text returns an empty string instead of escaped whitespace.
		if (currentText.trim().length() == 0) {
			escapedText = "";
		}
		else {
			// "&" is escaped first so the entities added afterwards are not escaped again. "\r\n"
			// is replaced before "\r" and "\n" so it becomes a single <br/>. Char 8232 is U+2028
			// LINE SEPARATOR. Example: "a<b\r\nc" gives "a&lt;b<br/>c".
			escapedText =
				currentText.
					replace("&", "&amp;").
					replace("<", "&lt;").
					replace(">", "&gt;").
					replace("\"", "&quot;").
					replace("\r\n", "<br/>").
					replace("\n", "<br/>").
					replace("\r", "<br/>").
					replace(String.valueOf(((char)8232)), "<br/>");
		}
		return escapedText;
	}

	
	@Override
	public void afterTextChanged(Editable s) {
		// Only the first change has an effect: it marks the text as changed and reveals the
		// discard item, which is already set because the watcher is added after it is found.
		if (!textChanged) {
			this.textChanged = true;
			discardMenuItem.setVisible(true);
			discardMenuItem.setEnabled(true);
		}		
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}


	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

}
