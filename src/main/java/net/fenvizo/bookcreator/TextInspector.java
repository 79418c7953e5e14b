/*
 * Builds the text inspector's panels for the selected text item and writes font changes back to
 * the editor activity. The constructor loads the bundled font files from assets. fontNames and
 * fontPaths are parallel tables indexed by typeface spinner position, with three header rows that
 * are not fonts. Most show methods follow the same steps: read the current style from the fragment
 * where needed, inflate a layout into inspectorContainer, call activity.setUpdating(true), and
 * attach listener objects that each receive this inspector. The spinner reports choices to
 * onItemSelected, which edits textProperties in place and then calls activity.setTextProperties
 * followed by activity.applyTextProperties.
 */
package net.fenvizo.bookcreator;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import net.fenvizo.bookcreator.model.ColorTarget;
import net.fenvizo.bookcreator.model.TextAlignment;
import net.fenvizo.bookcreator.model.TextStyle;
import net.fenvizo.bookcreator.util.DisplayUtils;
import net.fenvizo.bookcreatorfree.R;

/**
 * Builds the text inspector panels (font, layout, colour picker, page) inside the editor's
 * inspector container and writes font changes back through the editor activity. Every view and
 * resource lookup goes through the activity field.
 */
public class TextInspector implements
		AdapterView.OnItemSelectedListener {
	/**
	 * Set from the constructor's Context by a cast. Every panel reaches its container, inflater
	 * and resources through it, and every font change is pushed back through it.
	 */
	EditorActivity activity;
	/**
	 * Copied from the activity once, in the constructor. The activity's editorFragment must
	 * already be set when the inspector is created. If the activity replaces that field later,
	 * this inspector still holds the old reference.
	 */
	EditorFragment fragment;
	/**
	 * Style of the selected text item. showFontPanel, showLayoutPanel and showColourPicker reload
	 * it from the fragment. onItemSelected changes its fontFamily in place and hands the same
	 * object back to the activity.
	 */
	TextStyle textProperties;
	Typeface typeface;
	int fallbackFont = 6;

	int sliderMax = 100;

	/**
	 * Kept as a field so it outlives showFontPanel. It is reassigned each time the font panel is
	 * built.
	 */
	private Spinner typefaceSpinner;

	/**
	 * Each typeface field is filled once in the constructor from an asset path that also appears
	 * in fontPaths.
	 */
	private final Typeface amaticScTypeface;
	private final Typeface bangersTypeface;
	private final Typeface blockedTypeface;
	private final Typeface cabinTypeface;
	private final Typeface calligraffittiTypeface;
	private final Typeface clickerScriptTypeface;
	private final Typeface codystarTypeface;
	private final Typeface creepsterTypeface;
	private final Typeface deliusTypeface;
	private final Typeface ebGaramondTypeface;
	private final Typeface emilysCandyTypeface;
	private final Typeface fasterOneTypeface;
	private final Typeface forumTypeface;
	private final Typeface frederickaTypeface;
	private final Typeface gochiHandTypeface;
	private final Typeface graduateTypeface;
	private final Typeface greatVibesTypeface;
	private final Typeface handleeTypeface;
	private final Typeface kameronTypeface;
	private final Typeface komikaTitleTypeface;
	private final Typeface latoTypeface;
	private final Typeface libreBaskervilleTypeface;
	private final Typeface londrinaShadowTypeface;
	private final Typeface luckiestGuyTypeface;
	private final Typeface montserratTypeface;
	private final Typeface notoSansTypeface;
	private final Typeface notoSerifTypeface;
	private final Typeface oldStandardTtTypeface;
	private final Typeface openDyslexicTypeface;
	private final Typeface openSansTypeface;
	private final Typeface patrickHandTypeface;
	private final Typeface permanentMarkerTypeface;
	private final Typeface pirataOneTypeface;
	private final Typeface playfairDisplayTypeface;
	private final Typeface ptMonoTypeface;
	private final Typeface ptSansTypeface;
	private final Typeface ptSerifTypeface;
	private final Typeface shortStackTypeface;
	private final Typeface specialEliteTypeface;
	private final Typeface titilliumWebTypeface;
	private final Typeface unifrakturMaguntiaTypeface;
	private final Typeface unmaskedBbTypeface;


	/**
	 * Replaces the style object that onItemSelected edits. showFontPanel, showLayoutPanel and
	 * showColourPicker overwrite it again from the fragment, so a value set here lasts only until
	 * one of those panels is opened.
	 */
	public void setTextProperties(TextStyle textProperties) {
		this.textProperties = textProperties;
    }

	/**
	 * Requires an EditorActivity; any other Context fails the cast below with a
	 * ClassCastException. Every typeface is created eagerly, so building an inspector reads each
	 * bundled font file from assets. Typeface.createFromAsset throws a runtime exception if a path
	 * does not exist.
	 */
	public TextInspector(Context activity) {
		this.activity = (EditorActivity) activity;
		// Read after the cast, so the fragment comes from the same activity the inspector will
		// write to.
		fragment = this.activity.editorFragment;

		// These asset paths repeat the entries in fontPaths, so renaming or moving a font file
		// means changing it in both places.
		amaticScTypeface = Typeface.createFromAsset(this.activity.getAssets(), "typefaces/amaticsc/AmaticSC-Regular.ttf");
		bangersTypeface = Typeface.createFromAsset(this.activity.getAssets(), "typefaces/bangers/Bangers-Regular.ttf");
		blockedTypeface = Typeface.createFromAsset(this.activity.getAssets(), "typefaces/blocked/Blocked.ttf");
		cabinTypeface = Typeface.createFromAsset(this.activity.getAssets(), "typefaces/cabin/Cabin-Regular.ttf");
		calligraffittiTypeface = Typeface.createFromAsset(this.activity.getAssets(), "typefaces/calligraffiti/Calligraffiti.otf");
		clickerScriptTypeface = Typeface.createFromAsset(this.activity.getAssets(), "typefaces/clickerscript/ClickerScript-Regular.ttf");
		codystarTypeface = Typeface.createFromAsset(this.activity.getAssets(), "typefaces/codystar/Codystar.ttf");
		creepsterTypeface = Typeface.createFromAsset(this.activity.getAssets(), "typefaces/creepster/Creepster-Regular.ttf");
		deliusTypeface = Typeface.createFromAsset(this.activity.getAssets(), "typefaces/delius/Delius-Regular.ttf");
		ebGaramondTypeface = Typeface.createFromAsset(this.activity.getAssets(), "typefaces/ebgaramond/EBGaramond.ttf");
		emilysCandyTypeface = Typeface.createFromAsset(this.activity.getAssets(), "typefaces/emilys-candy/EmilysCandy-Regular.ttf");
		fasterOneTypeface = Typeface.createFromAsset(this.activity.getAssets(), "typefaces/fasterone/FasterOne-Regular.ttf");
		forumTypeface = Typeface.createFromAsset(this.activity.getAssets(), "typefaces/forum/Forum.ttf");
		frederickaTypeface = Typeface.createFromAsset(this.activity.getAssets(), "typefaces/fredericka/FrederickatheGreat-Regular.ttf");
		gochiHandTypeface = Typeface.createFromAsset(this.activity.getAssets(), "typefaces/gochi-hand/GochiHand-Regular.ttf");
		graduateTypeface = Typeface.createFromAsset(this.activity.getAssets(), "typefaces/graduate/Graduate-Regular.ttf");
		greatVibesTypeface = Typeface.createFromAsset(this.activity.getAssets(), "typefaces/great-vibes/GreatVibes-Regular.ttf");
		handleeTypeface = Typeface.createFromAsset(this.activity.getAssets(), "typefaces/handlee/Handlee-Regular.ttf");
		kameronTypeface = Typeface.createFromAsset(this.activity.getAssets(), "typefaces/kameron/Kameron.ttf");
		komikaTitleTypeface = Typeface.createFromAsset(this.activity.getAssets(), "typefaces/komika-title/KomikaTitle.ttf");
		latoTypeface = Typeface.createFromAsset(this.activity.getAssets(), "typefaces/lato/Lato-Regular.ttf");
		libreBaskervilleTypeface = Typeface.createFromAsset(this.activity.getAssets(), "typefaces/libre-baskerville/LibreBaskerville-Regular.ttf");
		londrinaShadowTypeface = Typeface.createFromAsset(this.activity.getAssets(), "typefaces/londrina-shadow/LondrinaShadow-Regular.ttf");
		luckiestGuyTypeface = Typeface.createFromAsset(this.activity.getAssets(), "typefaces/luckiest-guy/LuckiestGuy-Regular.ttf");
		montserratTypeface = Typeface.createFromAsset(this.activity.getAssets(), "typefaces/montserrat/Montserrat-Regular.ttf");
		notoSansTypeface = Typeface.createFromAsset(this.activity.getAssets(), "typefaces/noto-sans/NotoSans-Regular.otf");
		notoSerifTypeface = Typeface.createFromAsset(this.activity.getAssets(), "typefaces/noto-serif/NotoSerif-Regular.otf");
		oldStandardTtTypeface = Typeface.createFromAsset(this.activity.getAssets(), "typefaces/old-standard/OldStandardTT-Regular.ttf");
		openSansTypeface = Typeface.createFromAsset(this.activity.getAssets(), "typefaces/open-sans/OpenSans.ttf");
		openDyslexicTypeface = Typeface.createFromAsset(this.activity.getAssets(), "typefaces/opendyslexic/OpenDyslexic-Regular.ttf");
		patrickHandTypeface = Typeface.createFromAsset(this.activity.getAssets(), "typefaces/patrick-hand/PatrickHand-Regular.ttf");
		permanentMarkerTypeface = Typeface.createFromAsset(this.activity.getAssets(), "typefaces/permanent-marker/PermanentMarker.ttf");
		pirataOneTypeface = Typeface.createFromAsset(this.activity.getAssets(), "typefaces/pirata-one/PirataOne-Regular.ttf");
		playfairDisplayTypeface = Typeface.createFromAsset(this.activity.getAssets(), "typefaces/playfair-display/PlayfairDisplay-Regular.ttf");
		ptMonoTypeface = Typeface.createFromAsset(this.activity.getAssets(), "typefaces/pt-mono/PTMono-Regular.ttf");
		ptSansTypeface = Typeface.createFromAsset(this.activity.getAssets(), "typefaces/pt-sans/PTSans-Regular.ttf");
		ptSerifTypeface = Typeface.createFromAsset(this.activity.getAssets(), "typefaces/pt-serif/PTSerif-Regular.ttf");
		shortStackTypeface = Typeface.createFromAsset(this.activity.getAssets(), "typefaces/short-stack/ShortStack-Regular.otf");
		specialEliteTypeface = Typeface.createFromAsset(this.activity.getAssets(), "typefaces/special-elite/SpecialElite-Regular.ttf");
		titilliumWebTypeface = Typeface.createFromAsset(this.activity.getAssets(), "typefaces/titillium-web/TitilliumWeb-Regular.ttf");
		unifrakturMaguntiaTypeface = Typeface.createFromAsset(this.activity.getAssets(), "typefaces/unifraktur-maguntia/UnifrakturMaguntia.ttf");
		unmaskedBbTypeface = Typeface.createFromAsset(this.activity.getAssets(), "typefaces/unmasked-BB/UnmaskedBB.ttf");
	}

	/**
	 * Spinner rows in display order: 45 entries, indices 0 to 44. STANDARD, HANDWRITING and FUN at
	 * indices 0, 18 and 27 are group headers, which onItemSelected ignores. Several tables depend
	 * on these indices: fontPaths, the case numbers in onItemSelected and the setSelection values
	 * in showFontPanel. Inserting a font therefore shifts the numbers in all of them.
	 */
	static final String [] fontNames = new String[] {
			"STANDARD",
			"Cabin",
			"EB Garamond",
			"Forum",
			"Kameron",
			"Lato",
			"Libre Baskerville",
			"Montserrat",
			"Noto Sans",
			"Noto Serif",
			"Old Standard TT",
			"OpenDyslexic",
			"Open Sans",
			"Playfair Display",
			"PT Mono",
			"PT Sans",
			"PT Serif",
			"Titillium Web",
			"HANDWRITING",
			"Calligraffitti",
			"Clicker Script",
			"Delius",
			"Gochi Hand",
			"Great Vibes",
			"Handlee",
			"Patrick Hand",
			"Short Stack",
			"FUN",
			"Amatic SC",
			"Bangers",
			"Blocked",
			"Codystar",
			"Creepster",
			"Emilys Candy",
			"Faster One",
			"Fredericka the Great",
			"Graduate",
			"Komika Title",
			"Londrina Shadow",
			"Luckiest Guy",
			"Permanent Marker",
			"Pirata One",
			"Special Elite",
			"UnifrakturMaguntia",
			"Unmasked BB"
	};


            /**
             * Asset path for the fontNames entry at the same index. Header rows hold an empty path
             * because they name no font. Example: index 5 is Lato in fontNames and
             * typefaces/lato/Lato-Regular.ttf here; index 18 is HANDWRITING there and empty here.
             */
            static final String [] fontPaths = new String[] {
					"",
					"typefaces/cabin/Cabin-Regular.ttf",
					"typefaces/ebgaramond/EBGaramond.ttf",
					"typefaces/forum/Forum.ttf",
					"typefaces/kameron/Kameron.ttf",
					"typefaces/lato/Lato-Regular.ttf",
					"typefaces/libre-baskerville/LibreBaskerville-Regular.ttf",
					"typefaces/montserrat/Montserrat-Regular.ttf",
					"typefaces/noto-sans/NotoSans-Regular.otf",
					"typefaces/noto-serif/NotoSerif-Regular.otf",
					"typefaces/old-standard/OldStandardTT-Regular.ttf",
					"typefaces/opendyslexic/OpenDyslexic-Regular.ttf",
					"typefaces/open-sans/OpenSans.ttf",
					"typefaces/playfair-display/PlayfairDisplay-Regular.ttf",
					"typefaces/pt-mono/PTMono-Regular.ttf",
					"typefaces/pt-sans/PTSans-Regular.ttf",
					"typefaces/pt-serif/PTSerif-Regular.ttf",
					"typefaces/titillium-web/TitilliumWeb-Regular.ttf",
					"",
					"typefaces/calligraffiti/Calligraffiti.otf",
					"typefaces/clickerscript/ClickerScript-Regular.ttf",
					"typefaces/delius/Delius-Regular.ttf",
					"typefaces/gochi-hand/GochiHand-Regular.ttf",
					"typefaces/great-vibes/GreatVibes-Regular.ttf",
					"typefaces/handlee/Handlee-Regular.ttf",
					"typefaces/patrick-hand/PatrickHand-Regular.ttf",
					"typefaces/short-stack/ShortStack-Regular.otf",
					"",
					"typefaces/amaticsc/AmaticSC-Regular.ttf",
					"typefaces/bangers/Bangers-Regular.ttf",
					"typefaces/blocked/Blocked.ttf",
					"typefaces/codystar/Codystar.ttf",
					"typefaces/creepster/Creepster-Regular.ttf",
					"typefaces/emilys-candy/EmilysCandy-Regular.ttf",
					"typefaces/fasterone/FasterOne-Regular.ttf",
					"typefaces/fredericka/FrederickatheGreat-Regular.ttf",
					"typefaces/graduate/Graduate-Regular.ttf",
					"typefaces/komika-title/KomikaTitle.ttf",
					"typefaces/londrina-shadow/LondrinaShadow-Regular.ttf",
					"typefaces/luckiest-guy/LuckiestGuy-Regular.ttf",
					"typefaces/permanent-marker/PermanentMarker.ttf",
					"typefaces/pirata-one/PirataOne-Regular.ttf",
					"typefaces/special-elite/SpecialElite-Regular.ttf",
					"typefaces/unifraktur-maguntia/UnifrakturMaguntia.ttf",
					"typefaces/unmasked-BB/UnmaskedBB.ttf"
	};

	/**
	 * Turns a spinner position into a family name. Only when that name differs from the current
	 * fontFamily does it write the name, pass the style to the activity and ask the activity to
	 * apply it. Re-reporting the family that is already set therefore changes nothing. Before the
	 * spinner first reports a non-header position, textProperties and its fontFamily must be
	 * non-null, or the equals call throws a NullPointerException.
	 */
	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		switch (position) {
		// Header rows at 0, 18 and 27 stand for no font. Picking one leaves both the style and the
		// activity untouched, so the previous font stays in effect.
		case 0: // None

			break;

			case 1:
				// Example: if fontFamily is already Cabin, position 1 goes straight to break.
				// Otherwise the name is set, then setTextProperties runs before
				// applyTextProperties so the apply step sees the new family. Every case below
				// follows this pattern with its own name, spelled exactly as in fontNames and in
				// showFontPanel's checks.
				if (!textProperties.fontFamily.equals("Cabin")) {
					textProperties.fontFamily = "Cabin";
					activity.setTextProperties(textProperties);
					activity.applyTextProperties();
				}
				break;

			case 2:
				if (!textProperties.fontFamily.equals("EB Garamond")) {
					textProperties.fontFamily = "EB Garamond";
					activity.setTextProperties(textProperties);
					activity.applyTextProperties();
				}
				break;

			case 3:
				if (!textProperties.fontFamily.equals("Forum")) {
					textProperties.fontFamily = "Forum";
					activity.setTextProperties(textProperties);
					activity.applyTextProperties();
				}
				break;

			case 4:
				if (!textProperties.fontFamily.equals("Kameron")) {
					textProperties.fontFamily = "Kameron";
					activity.setTextProperties(textProperties);
					activity.applyTextProperties();
				}
				break;

			case 5:
				if (!textProperties.fontFamily.equals("Lato")) {
					textProperties.fontFamily = "Lato";
					activity.setTextProperties(textProperties);
					activity.applyTextProperties();
				}
				break;

			case 6:
				if (!textProperties.fontFamily.equals("Libre Baskerville")) {
					textProperties.fontFamily = "Libre Baskerville";
					activity.setTextProperties(textProperties);
					activity.applyTextProperties();
				}
				break;

			case 7:
				if (!textProperties.fontFamily.equals("Montserrat")) {
					textProperties.fontFamily = "Montserrat";
					activity.setTextProperties(textProperties);
					activity.applyTextProperties();
				}
				break;
			case 8:
				if (!textProperties.fontFamily.equals("Noto Sans")) {
					textProperties.fontFamily = "Noto Sans";
					activity.setTextProperties(textProperties);
					activity.applyTextProperties();
				}
				break;
			case 9:
				if (!textProperties.fontFamily.equals("Noto Serif")) {
					textProperties.fontFamily = "Noto Serif";
					activity.setTextProperties(textProperties);
					activity.applyTextProperties();
				}
				break;
			case 10:
				if (!textProperties.fontFamily.equals("Old Standard TT")) {
					textProperties.fontFamily = "Old Standard TT";
					activity.setTextProperties(textProperties);
					activity.applyTextProperties();
				}
				break;
			case 11:
				if (!textProperties.fontFamily.equals("OpenDyslexic")) {
					textProperties.fontFamily = "OpenDyslexic";
					activity.setTextProperties(textProperties);
					activity.applyTextProperties();
				}
				break;
			case 12:
				if (!textProperties.fontFamily.equals("Open Sans")) {
					textProperties.fontFamily = "Open Sans";
					activity.setTextProperties(textProperties);
					activity.applyTextProperties();
				}
				break;
			case 13:
				if (!textProperties.fontFamily.equals("Playfair Display")) {
					textProperties.fontFamily = "Playfair Display";
					activity.setTextProperties(textProperties);
					activity.applyTextProperties();
				}
				break;
			case 14:
				if (!textProperties.fontFamily.equals("PT Mono")) {
					textProperties.fontFamily = "PT Mono";
					activity.setTextProperties(textProperties);
					activity.applyTextProperties();
				}
				break;
			case 15:
				if (!textProperties.fontFamily.equals("PT Sans")) {
					textProperties.fontFamily = "PT Sans";
					activity.setTextProperties(textProperties);
					activity.applyTextProperties();
				}
				break;
			case 16:
				if (!textProperties.fontFamily.equals("PT Serif")) {
					textProperties.fontFamily = "PT Serif";
					activity.setTextProperties(textProperties);
					activity.applyTextProperties();
				}
				break;
			case 17:
				if (!textProperties.fontFamily.equals("Titillium Web")) {
					textProperties.fontFamily = "Titillium Web";
					activity.setTextProperties(textProperties);
					activity.applyTextProperties();
				}
				break;

		// Second header, between Titillium Web at 17 and Calligraffitti at 19.
		case 18: // Handwriting

			break;

			case 19:
				if (!textProperties.fontFamily.equals("Calligraffitti")) {
					textProperties.fontFamily = "Calligraffitti";
					activity.setTextProperties(textProperties);
					activity.applyTextProperties();
				}
				break;
			case 20:
				if (!textProperties.fontFamily.equals("Clicker Script")) {
					textProperties.fontFamily = "Clicker Script";
					activity.setTextProperties(textProperties);
					activity.applyTextProperties();
				}
				break;
			case 21:
				if (!textProperties.fontFamily.equals("Delius")) {
					textProperties.fontFamily = "Delius";
					activity.setTextProperties(textProperties);
					activity.applyTextProperties();
				}
				break;
			case 22:
				if (!textProperties.fontFamily.equals("Gochi Hand")) {
					textProperties.fontFamily = "Gochi Hand";
					activity.setTextProperties(textProperties);
					activity.applyTextProperties();
				}
				break;
			case 23:
				if (!textProperties.fontFamily.equals("Great Vibes")) {
					textProperties.fontFamily = "Great Vibes";
					activity.setTextProperties(textProperties);
					activity.applyTextProperties();
				}
				break;
			case 24:
				if (!textProperties.fontFamily.equals("Handlee")) {
					textProperties.fontFamily = "Handlee";
					activity.setTextProperties(textProperties);
					activity.applyTextProperties();
				}
				break;
			case 25:
				if (!textProperties.fontFamily.equals("Patrick Hand")) {
					textProperties.fontFamily = "Patrick Hand";
					activity.setTextProperties(textProperties);
					activity.applyTextProperties();
				}
				break;
			case 26:
				if (!textProperties.fontFamily.equals("Short Stack")) {
					textProperties.fontFamily = "Short Stack";
					activity.setTextProperties(textProperties);
					activity.applyTextProperties();
				}
				break;

			// Third header, before Amatic SC at 28.
			case 27: // Fun
				break;
			case 28:
				if (!textProperties.fontFamily.equals("Amatic SC")) {
					textProperties.fontFamily = "Amatic SC";
					activity.setTextProperties(textProperties);
					activity.applyTextProperties();
				}
				break;
			case 29:
				if (!textProperties.fontFamily.equals("Bangers")) {
					textProperties.fontFamily = "Bangers";
					activity.setTextProperties(textProperties);
					activity.applyTextProperties();
				}
				break;
			case 30:
				if (!textProperties.fontFamily.equals("Blocked")) {
					textProperties.fontFamily = "Blocked";
					activity.setTextProperties(textProperties);
					activity.applyTextProperties();
				}
				break;
			case 31:
				if (!textProperties.fontFamily.equals("Codystar")) {
					textProperties.fontFamily = "Codystar";
					activity.setTextProperties(textProperties);
					activity.applyTextProperties();
				}
				break;
			case 32:
				if (!textProperties.fontFamily.equals("Creepster")) {
					textProperties.fontFamily = "Creepster";
					activity.setTextProperties(textProperties);
					activity.applyTextProperties();
				}
				break;
			case 33:
				if (!textProperties.fontFamily.equals("Emilys Candy")) {
					textProperties.fontFamily = "Emilys Candy";
					activity.setTextProperties(textProperties);
					activity.applyTextProperties();
				}
				break;
			case 34:
				if (!textProperties.fontFamily.equals("Faster One")) {
					textProperties.fontFamily = "Faster One";
					activity.setTextProperties(textProperties);
					activity.applyTextProperties();
				}
				break;
			case 35:
				if (!textProperties.fontFamily.equals("Fredericka the Great")) {
					textProperties.fontFamily = "Fredericka the Great";
					activity.setTextProperties(textProperties);
					activity.applyTextProperties();
				}
				break;
			case 36:
				if (!textProperties.fontFamily.equals("Graduate")) {
					textProperties.fontFamily = "Graduate";
					activity.setTextProperties(textProperties);
					activity.applyTextProperties();
				}
				break;
			case 37:
				if (!textProperties.fontFamily.equals("Komika Title")) {
					textProperties.fontFamily = "Komika Title";
					activity.setTextProperties(textProperties);
					activity.applyTextProperties();
				}
				break;
			case 38:
				if (!textProperties.fontFamily.equals("Londrina Shadow")) {
					textProperties.fontFamily = "Londrina Shadow";
					activity.setTextProperties(textProperties);
					activity.applyTextProperties();
				}
				break;
			case 39:
				if (!textProperties.fontFamily.equals("Luckiest Guy")) {
					textProperties.fontFamily = "Luckiest Guy";
					activity.setTextProperties(textProperties);
					activity.applyTextProperties();
				}
				break;
			case 40:
				if (!textProperties.fontFamily.equals("Permanent Marker")) {
					textProperties.fontFamily = "Permanent Marker";
					activity.setTextProperties(textProperties);
					activity.applyTextProperties();
				}
				break;
			case 41:
				if (!textProperties.fontFamily.equals("Pirata One")) {
					textProperties.fontFamily = "Pirata One";
					activity.setTextProperties(textProperties);
					activity.applyTextProperties();
				}
				break;
			case 42:
				if (!textProperties.fontFamily.equals("Special Elite")) {
					textProperties.fontFamily = "Special Elite";
					activity.setTextProperties(textProperties);
					activity.applyTextProperties();
				}
				break;
			case 43:
				if (!textProperties.fontFamily.equals("UnifrakturMaguntia")) {
					textProperties.fontFamily = "UnifrakturMaguntia";
					activity.setTextProperties(textProperties);
					activity.applyTextProperties();
				}
				break;
			case 44:
				if (!textProperties.fontFamily.equals("Unmasked BB")) {
					textProperties.fontFamily = "Unmasked BB";
					activity.setTextProperties(textProperties);
					activity.applyTextProperties();
				}
				break;
		}

	}

	/**
	 * Leaves the current font in place when the spinner reports no selection.
	 */
	@Override
	public void onNothingSelected(AdapterView parent) {
		// Do nothing.
	}

	/**
	 * Rebuilds the font panel from the fragment's current text style. It inflates the layout into
	 * inspectorContainer, gives each control a listener object holding this inspector, and sets
	 * each control to the stored value. Inflating with a null parent drops the root's XML layout
	 * params, so addView gives the panel the FrameLayout's default params.
	 */
	public void showFontPanel() {
		// Refreshed before any control is read, so the panel shows the item that is selected now
		// rather than a style stored earlier.
		textProperties = fragment.getTextItemProperties();

		FrameLayout inspectorContainer = (FrameLayout) activity.findViewById(R.id.inspectorContainer);
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.fragment_text_inspector, null);
		inspectorContainer.addView(layout);

		activity.setUpdating(true);
		// Each panel root gets a touch listener that holds this inspector.
		layout.setOnTouchListener(new TextInspectorTouchListener(this));

		SeekBar fontSizeSlider = (SeekBar) layout.findViewById(R.id.text_inspector_text_size_slider);
		TextView fontPointSize = (TextView) layout.findViewById(R.id.text_inspector_size);

		// Font list spinner
		typefaceSpinner = (Spinner) layout.findViewById(R.id.typefaceSpinner);
		// The adapter is given both this inspector and the activity.
		TypefaceSpinnerAdapter adapter = new TypefaceSpinnerAdapter(this, activity);
		typefaceSpinner.setAdapter(adapter);
		// The listener is attached before setSelection below, so the restored selection is
		// reported back to onItemSelected. Its equality guard stops a matching family from being
		// written again.
		typefaceSpinner.setOnItemSelectedListener(this);

		// Example: a fontSize of 14 shows as 14pt and puts the slider at 14. SeekBar clamps
		// setProgress to its own max, so a larger size leaves the label and slider showing
		// different values.
		fontPointSize.setText(textProperties.fontSize + "pt");
		fontSizeSlider.setProgress(textProperties.fontSize);

		// Display font face
		if (textProperties.fontFamily.equals("Cabin")) {
			// This chain is the reverse of onItemSelected's mapping. Each family maps to its
			// fontNames index and header indices 0, 18 and 27 are skipped, so a stored font never
			// selects a header. A null fontFamily throws on the first equals.
			typefaceSpinner.setSelection(1);
		} else if (textProperties.fontFamily.equals("EB Garamond")) {
			typefaceSpinner.setSelection(2);
		} else if (textProperties.fontFamily.equals("Forum")) {
			typefaceSpinner.setSelection(3);
		} else if (textProperties.fontFamily.equals("Kameron")) {
			typefaceSpinner.setSelection(4);
		} else if (textProperties.fontFamily.equals("Lato")) {
			typefaceSpinner.setSelection(5);
		} else if (textProperties.fontFamily.equals("Libre Baskerville")) {
			typefaceSpinner.setSelection(6);
		} else if (textProperties.fontFamily.equals("Montserrat")) {
			typefaceSpinner.setSelection(7);
		} else if (textProperties.fontFamily.equals("Noto Sans")) {
			typefaceSpinner.setSelection(8);
		} else if (textProperties.fontFamily.equals("Noto Serif")) {
			typefaceSpinner.setSelection(9);
		} else if (textProperties.fontFamily.equals("Old Standard TT")) {
			typefaceSpinner.setSelection(10);
		} else if (textProperties.fontFamily.equals("OpenDyslexic")) {
			typefaceSpinner.setSelection(11);
		} else if (textProperties.fontFamily.equals("Open Sans")) {
			typefaceSpinner.setSelection(12);
		} else if (textProperties.fontFamily.equals("Playfair Display")) {
			typefaceSpinner.setSelection(13);
		} else if (textProperties.fontFamily.equals("PT Mono")) {
			typefaceSpinner.setSelection(14);
		} else if (textProperties.fontFamily.equals("PT Sans")) {
			typefaceSpinner.setSelection(15);
		} else if (textProperties.fontFamily.equals("PT Serif")) {
			typefaceSpinner.setSelection(16);
		} else if (textProperties.fontFamily.equals("Titillium Web")) {
			typefaceSpinner.setSelection(17);
		} else if (textProperties.fontFamily.equals("Calligraffitti")) {
			typefaceSpinner.setSelection(19);
		} else if (textProperties.fontFamily.equals("Clicker Script")) {
			typefaceSpinner.setSelection(20);
		} else if (textProperties.fontFamily.equals("Delius")) {
			typefaceSpinner.setSelection(21);
		} else if (textProperties.fontFamily.equals("Gochi Hand")) {
			typefaceSpinner.setSelection(22);
		} else if (textProperties.fontFamily.equals("Great Vibes")) {
			typefaceSpinner.setSelection(23);
		} else if (textProperties.fontFamily.equals("Handlee")) {
			typefaceSpinner.setSelection(24);
		} else if (textProperties.fontFamily.equals("Patrick Hand")) {
			typefaceSpinner.setSelection(25);
		} else if (textProperties.fontFamily.equals("Short Stack")) {
			typefaceSpinner.setSelection(26);
		} else if (textProperties.fontFamily.equals("Amatic SC")) {
			typefaceSpinner.setSelection(28);
		} else if (textProperties.fontFamily.equals("Bangers")) {
			typefaceSpinner.setSelection(29);
		} else if (textProperties.fontFamily.equals("Blocked")) {
			typefaceSpinner.setSelection(30);
		} else if (textProperties.fontFamily.equals("Codystar")) {
			typefaceSpinner.setSelection(31);
		} else if (textProperties.fontFamily.equals("Creepster")) {
			typefaceSpinner.setSelection(32);
		} else if (textProperties.fontFamily.equals("Emilys Candy")) {
			typefaceSpinner.setSelection(33);
		} else if (textProperties.fontFamily.equals("Faster One")) {
			typefaceSpinner.setSelection(34);
		} else if (textProperties.fontFamily.equals("Fredericka the Great")) {
			typefaceSpinner.setSelection(35);
		} else if (textProperties.fontFamily.equals("Graduate")) {
			typefaceSpinner.setSelection(36);
		} else if (textProperties.fontFamily.equals("Komika Title")) {
			typefaceSpinner.setSelection(37);
		} else if (textProperties.fontFamily.equals("Londrina Shadow")) {
			typefaceSpinner.setSelection(38);
		} else if (textProperties.fontFamily.equals("Luckiest Guy")) {
			typefaceSpinner.setSelection(39);
		} else if (textProperties.fontFamily.equals("Permanent Marker")) {
			typefaceSpinner.setSelection(40);
		} else if (textProperties.fontFamily.equals("Pirata One")) {
			typefaceSpinner.setSelection(41);
		} else if (textProperties.fontFamily.equals("Special Elite")) {
			typefaceSpinner.setSelection(42);
		} else if (textProperties.fontFamily.equals("UnifrakturMaguntia")) {
			typefaceSpinner.setSelection(43);
		} else if (textProperties.fontFamily.equals("Unmasked BB")) {
			typefaceSpinner.setSelection(44);
		} else {
			// An unrecognised family, including a header name such as STANDARD, selects position
			// 12, Open Sans. When the spinner reports that position, onItemSelected sees a
			// different name, rewrites fontFamily to Open Sans and applies it.
			typefaceSpinner.setSelection(12);
		}

		// The layout and page tabs switch panels through listeners that hold this inspector.
		TextView layoutTab = (TextView) layout.findViewById(R.id.text_inspector_layout_tab);
		layoutTab.setOnClickListener(new TextInspectorActionListener(this));
		TextView pageTab = (TextView) layout.findViewById(R.id.text_inspector_page_tab);
		pageTab.setOnClickListener(new PageBackgroundClickListener(this));

		ImageButton smallText = (ImageButton) layout.findViewById(R.id.text_inspector_small_text);
		// Both size buttons and the slider listener receive the same slider and the same pt label.
		smallText.setOnClickListener(new FontSizeDecreaseListener(this, fontSizeSlider, fontPointSize));
		ImageButton largeText = (ImageButton) layout.findViewById(R.id.text_inspector_large_text);
		largeText.setOnClickListener(new FontSizeIncreaseListener(this, fontSizeSlider, fontPointSize));

		fontSizeSlider.setOnSeekBarChangeListener(new FontSizeSeekBarListener(this, fontSizeSlider, fontPointSize));

		CheckBox bold = (CheckBox) layout.findViewById(R.id.text_inspector_bold);
		// Bold is read from the refreshed textProperties. Italic and underline below call
		// fragment.getTextItemProperties() again instead.
		bold.setChecked(textProperties.bold);
		bold.setOnClickListener(new BoldCheckListener(this));

		final CheckBox italic = (CheckBox) layout.findViewById(R.id.text_inspector_italic);
		italic.setChecked(fragment.getTextItemProperties().italic);
		italic.setOnClickListener(new ItalicCheckListener(this));

		final CheckBox underline = (CheckBox) layout.findViewById(R.id.text_inspector_underline);
		underline.setChecked(fragment.getTextItemProperties().underline);
		underline.setOnClickListener(new UnderlineCheckListener(this));

		final RadioButton leftAlign = (RadioButton) layout.findViewById(R.id.text_inspector_range_left);
		// Only the radio button that matches the stored alignment is checked. An alignment other
		// than these four leaves all four unchecked, since none is cleared or set by default.
		if (textProperties.alignment == TextAlignment.LEFT) {
			leftAlign.setChecked(true);
		}
		leftAlign.setOnClickListener(new AlignLeftClickListener(this));

		final RadioButton centreAlign = (RadioButton) layout.findViewById(R.id.text_inspector_centre);
		if (textProperties.alignment == TextAlignment.CENTER) {
			centreAlign.setChecked(true);
		}
		centreAlign.setOnClickListener(new AlignCenterClickListener(this));

		final RadioButton rightAlign = (RadioButton) layout.findViewById(R.id.text_inspector_range_right);
		if (textProperties.alignment == TextAlignment.RIGHT) {
			rightAlign.setChecked(true);
		}
		rightAlign.setOnClickListener(new AlignRightClickListener(this));

		final RadioButton justify = (RadioButton) layout.findViewById(R.id.text_inspector_justify);
		if (textProperties.alignment == TextAlignment.JUSTIFY) {
			justify.setChecked(true);
		}
		justify.setOnClickListener(new JustifyClickListener(this));

		ImageButton colourSwatchImageButton = (ImageButton) layout.findViewById(R.id.text_inspector_colour_swatch);
		// mutate() gives this button its own drawable state, so tinting it does not recolour other
		// views that share the same background resource. The cast requires that background to be a
		// GradientDrawable.
		GradientDrawable colorDrawable = (GradientDrawable) colourSwatchImageButton.getBackground().mutate();
		colorDrawable.setColor(textProperties.color);
		colourSwatchImageButton.setOnClickListener(new SetTextColorClickListener(this));

		Button backgroundColorButton = (Button) layout.findViewById(R.id.text_inspector_background_swatch);
		// Zero is fully transparent ARGB and is treated as no background colour. The button then
		// shows the no-colour swatch resource instead of a tinted shape.
		if (textProperties.backgroundColor == 0) {
			ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.drawable_no_color_swatch);
			backgroundColorButton.setBackgroundResource(R.drawable.drawable_no_color_swatch);
		} else {
			// Same mutate-and-tint step as the text colour swatch, again requiring a
			// GradientDrawable background.
			colorDrawable = (GradientDrawable) backgroundColorButton.getBackground().mutate();
			colorDrawable.setColor(textProperties.backgroundColor);
		}
		// The background swatch keeps its listener in both branches above.
		backgroundColorButton.setOnClickListener(new SetTextBackgroundClickListener(this));
	}

	/**
	 * Builds the layout panel. It has tabs back to the font and page panels, stacking-order
	 * buttons and a delete button, each handled by a listener that holds this inspector.
	 * textProperties is reloaded first so those listeners see the current item's style.
	 */
	public void showLayoutPanel() {
		textProperties = fragment.getTextItemProperties();

		FrameLayout inspectorContainer = (FrameLayout) activity
				.findViewById(R.id.inspectorContainer);

		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.fragment_text_layout_inspector, null);
		inspectorContainer.addView(layout);

		activity.setUpdating(true);
		layout.setOnTouchListener(new TextPanelTouchListener(this));
		// Debug log of the style object's string form.
		Log.d("Text Inspector","props = "+ textProperties);

		TextView fontTab = (TextView) layout.findViewById(R.id.text_inspector_font_tab);
		fontTab.setOnClickListener(new ShowTextOptionsClickListener(this));

		TextView pageTab = (TextView) layout.findViewById(R.id.text_inspector_page_tab);
		pageTab.setOnClickListener(new ShowPageBackgroundClickListener(this));

		ImageButton bringToFront = (ImageButton) layout.findViewById(R.id.text_inspector_move_front);
		bringToFront.setOnClickListener(new BringToFrontClickListener(this));

		ImageButton moveToBack = (ImageButton) layout.findViewById(R.id.text_inspector_move_back);
		moveToBack.setOnClickListener(new TextToBackClickListener(this));

		ImageButton deleteText = (ImageButton) layout.findViewById(R.id.layout_inspector_delete);
		deleteText.setOnClickListener(new TextDeleteClickListener(this));

	}

	/**
	 * Builds the colour swatch grid. A clear button is added below the grid only when the
	 * activity's selected target is TEXTBACKGROUND.
	 */
	public void showColourPicker() {
		textProperties = fragment.getTextItemProperties();

		FrameLayout inspectorContainer = (FrameLayout) activity.findViewById(R.id.inspectorContainer);

		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout =  inflater.inflate(R.layout.text_colour_picker, null);
		inspectorContainer.addView(layout);

		activity.setUpdating(true);
		// This panel's touch listener differs from the ones the font and page panels use.
		layout.setOnTouchListener(new ApplyTextPropertiesTouchListener(this));
		Log.d("Text Inspector","props = "+ textProperties);

		// Create grid
		GridView colorGrid = (GridView) layout.findViewById(R.id.text_swatch_grid);
		// A new palette adapter is created each time the picker opens.
		ColorPaletteAdapter adapter = new ColorPaletteAdapter(activity);
		colorGrid.setAdapter(adapter);

		// Clear background colour 
		if (activity.getSelectedItemType() == ColorTarget.TEXTBACKGROUND) {
			// The clear button is built in code rather than in the layout. Ids 1 and 2 are
			// assigned to the button and the grid so the RelativeLayout.BELOW rule below has an id
			// to anchor to.
			Button clearSwatch = new Button(activity);
			clearSwatch.setId(1);
			colorGrid.setId(2);
			// Uses the same no-colour drawable that the font panel shows for a zero background
			// colour.
			Drawable backgroundColor = activity.getResources().getDrawable(R.drawable.drawable_no_color_swatch);
			clearSwatch.setBackgroundDrawable(backgroundColor);

			// Add background view 
			RelativeLayout parent = (RelativeLayout) layout.findViewById(R.id.text_inspector_layout);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// BELOW needs the anchor's id, which is why the grid was given id 2 above. The rule
			// resolves only if the grid is a sibling in the same RelativeLayout the button is
			// added to.
			params.addRule(RelativeLayout.BELOW, colorGrid.getId());
			// The margins, 18 and 16, and the 48 by 48 size are given in dp and converted with
			// dpToPx against this activity before being applied.
			params.leftMargin = DisplayUtils.dpToPx(activity, 18);
			params.topMargin = DisplayUtils.dpToPx(activity, 16);
			params.width = DisplayUtils.dpToPx(activity, 48);
			params.height = DisplayUtils.dpToPx(activity, 48);
			// Added to the picker's own RelativeLayout, so the button sits under the grid within
			// the inflated picker.
			parent.addView(clearSwatch, params);

			//Add listener
			clearSwatch.setOnClickListener(new ClearColorClickListener(this));
		}
		// The done button is wired in both cases, whether or not the clear button was added.
		Button doneButton = (Button) layout.findViewById(R.id.text_swatch_picker_back);
		doneButton.setOnClickListener(new ColorPickerDoneClickListener(this));

	}

	/**
	 * Builds the page panel's swatch grid and its tabs back to the font and layout panels. Unlike
	 * the other panels, it does not reload textProperties from the fragment.
	 */
	public void showPagePanel() {
		FrameLayout inspectorContainer = (FrameLayout) activity
				.findViewById(R.id.inspectorContainer);

		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout =  inflater.inflate(R.layout.fragment_text_page_inspector, null);
		inspectorContainer.addView(layout);

		activity.setUpdating(true);
		// Uses ConsumeTouchListener rather than the touch listeners attached by the other panels.
		layout.setOnTouchListener(new ConsumeTouchListener(this));
		GridView colorGrid = (GridView) layout.findViewById(R.id.page_swatch_grid);

		// The page grid gets its own new palette adapter, separate from the picker's.
		ColorPaletteAdapter adapter = new ColorPaletteAdapter(activity);
		colorGrid.setAdapter(adapter);

		TextView fontTab = (TextView) layout.findViewById(R.id.text_inspector_font_tab);
		fontTab.setOnClickListener(new TextFontTabClickListener(this));

		TextView layoutTab = (TextView) layout.findViewById(R.id.text_inspector_layout_tab);
		layoutTab.setOnClickListener(new TextLayoutTabClickListener(this));
	}



}
