/*
 * Builds the inspector panels shown over the editor inside the inspectorContainer frame.
 * showImageInspector fetches the selected image's properties from the editor fragment, inflates
 * the image panel, and wires its controls to small listener classes that call back into this
 * object. showPageInspector shows a colour-swatch panel for the page instead. In imageProperties,
 * the key is the image file name relative to the book directory and the value is the alt text that
 * showAltTextDialog edits. Each show call marks the activity as updating and adds a panel without
 * removing earlier ones, while hideInspector empties the container and clears the flag.
 */
package net.fenvizo.bookcreator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenvizo.bookcreator.model.KeyValue;
import net.fenvizo.bookcreator.util.ThumbnailLoader;
import net.fenvizo.bookcreatorfree.R;

public class ImageInspector {
    EditorFragment editorFragment;
    /**
     * Set only by showImageInspector and read by showAltTextDialog and AltTextSaveClickListener,
     * so the image panel must be shown before either runs, or they dereference null.
     */
    KeyValue imageProperties;
    /**
     * Alt-text label on the image panel; AltTextSaveClickListener sets it again after each save.
     */
    TextView altTextView;
    Activity activity;

    /**
     * The context must be an EditorActivity, because it is cast to one here. The editor fragment
     * is captured once at this point, so a fragment that is replaced later is not seen.
     */
    public ImageInspector(Context context) {
        this.activity = (Activity) context;
        this.editorFragment = ((EditorActivity) this.activity).editorFragment;
    }

    public void showImageInspector(int width, int height) {
        this.imageProperties = this.editorFragment.getImageItemProperties();


        FrameLayout layout = (FrameLayout) this.activity.findViewById(R.id.inspectorContainer);

        RelativeLayout inspectorLayout = (RelativeLayout) ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_image_inspector, null);

        layout.addView(inspectorLayout);


        ((EditorActivity) activity).setUpdating(true);

        // A touch on the panel itself, outside the controls, closes the whole inspector.
        inspectorLayout.setOnTouchListener(new InspectorCloseTouchListener(this));

        ImageView preview = (ImageView) inspectorLayout.findViewById(R.id.image_inspector_image_preview);

        // The preview has just been inflated and not yet laid out, so these sizes normally log as
        // zero.
        Log.d("Image Inspector", "Image Width: " + preview.getWidth() + " Image Height : " + preview.getHeight());

        // For example, with book directory /books/b1 and key img.png, the path is
        // /books/b1/img.png.
        String imagePath = ((EditorActivity) this.activity).getBook().getDirectory() + "/" + this.imageProperties.key;

        Log.d("Image Inspector", "Image Path = " + imagePath);

        // The thumbnail is always requested at 320 by 240, whatever the panel size.
        preview.setImageDrawable(ThumbnailLoader.load(this.activity, imagePath, 320, 240));

        this.altTextView = (TextView) inspectorLayout.findViewById(R.id.image_inspector_alt_text);
        this.altTextView.setText(this.imageProperties.value);
        this.altTextView.setOnClickListener(new AltTextOpenClickListener(this));


        TextView pageTab = (TextView) inspectorLayout.findViewById(R.id.image_inspector_page_tab);
        pageTab.setOnClickListener(new PageTabClickListener(this));

        ImageButton frontButton = (ImageButton) inspectorLayout.findViewById(R.id.image_inspector_move_front);
        frontButton.setOnClickListener(new ToFrontClickListener(this));

        ImageButton backButton = (ImageButton) inspectorLayout.findViewById(R.id.image_inspector_move_back);
        backButton.setOnClickListener(new ToBackClickListener(this));

        ImageButton deleteButton = (ImageButton) inspectorLayout.findViewById(R.id.image_inspector_delete);
        deleteButton.setOnClickListener(new DeleteItemClickListener(this));


    }

    public void showPageInspector(int width, int height) {

        FrameLayout layout = (FrameLayout) this.activity.findViewById(R.id.inspectorContainer);

        RelativeLayout inspectorLayout = (RelativeLayout) ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_image_page_inspector, null);

        layout.addView(inspectorLayout);


        ((EditorActivity) activity).setUpdating(true);

        // Touches on this panel go to ItemTouchListener, not to InspectorCloseTouchListener as on
        // the image panel.
        inspectorLayout.setOnTouchListener(new ItemTouchListener(this));

        GridView swatch = (GridView) inspectorLayout.findViewById(R.id.page_swatch_grid);

        // The page panel's main content is a grid of colour swatches supplied by
        // ColorPaletteAdapter.
        swatch.setAdapter(new ColorPaletteAdapter(this.activity));

        TextView imageTab = (TextView) inspectorLayout.findViewById(R.id.image_inspector_image_tab);
        imageTab.setOnClickListener(new ImageTabClickListener(this));


    }

    /**
     * Opens a dialog preloaded with the current alt text and fully selected, so typing replaces
     * it. OK saves through AltTextSaveClickListener, and Cancel goes to HideKeyboardClickListener.
     */
    public void showAltTextDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        LayoutInflater inflater = this.activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_alt_text, null);
        builder
                .setView(dialogView)
                .setTitle(R.string.image_inspector_update_alt_text);


        final EditText altText = (EditText) dialogView.findViewById(R.id.edit_image_alt_text);
        altText.setText(this.imageProperties.value, TextView.BufferType.EDITABLE);
        altText.selectAll();
        builder.setPositiveButton("OK", new AltTextSaveClickListener(this, altText))
                .setNegativeButton("Cancel", new HideKeyboardClickListener(this, altText));


        AlertDialog altTextDlg = builder.create();
        // Touches outside the dialog are ignored, which leaves the two buttons, each given the
        // EditText, as the normal way to close it.
        altTextDlg.setCanceledOnTouchOutside(false);

        altTextDlg.show();
    }


    /**
     * Removes every panel in the container, not only the latest one, and then clears the
     * activity's updating flag.
     */
    public void hideInspector() {

        FrameLayout inspectorContainer = (FrameLayout) this.activity.findViewById(R.id.inspectorContainer);

        inspectorContainer.removeAllViews();

        ((EditorActivity) activity).setUpdating(false);

    }
}
