package net.fenvizo.bookcreator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import net.fenvizo.bookcreator.model.ColorTarget;
import net.fenvizo.bookcreatorfree.R;

/**
 * Shows the page colour panel. The context must be an EditorActivity.
 */
public class PageInspector {

    // Instance Variables
    public EditorActivity editor;

    public PageInspector(Context context) {
        editor = (EditorActivity)context;
    }

    public void showPageInspector () {
        FrameLayout inspectorContainer = (FrameLayout) editor.findViewById(R.id.inspectorContainer);
        LayoutInflater layoutInflater = (LayoutInflater)editor.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent, so the layout's root layout_ attributes are ignored and the
        // container's defaults apply.
        View panelView = layoutInflater.inflate(R.layout.fragment_page_inspector, null);

        // Attach the new view
        inspectorContainer.addView(panelView);
        // Raises the panel above anything already in the container.
        panelView.bringToFront();



        // Set updating to true, stopping the scrollview updating the position of the grid buttons
        editor.setUpdating(true);

        // Set up touch listener. If any area of the panel is hit, dismiss the panel
        panelView.setOnTouchListener(new PageInspectorTouchListener(this));

        // Set the selected item type to page background
        editor.setSelectedItemType(ColorTarget.PAGEBACKGROUND);

        // Set up the color palette grid
        GridView paletteGrid = (GridView) panelView.findViewById(R.id.page_swatch_grid);

        // The palette applies to the page background because the selected type was set just above.
        paletteGrid.setAdapter(new ColorPaletteAdapter(editor));
    }
}
