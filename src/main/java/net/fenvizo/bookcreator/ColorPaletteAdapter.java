package net.fenvizo.bookcreator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import net.fenvizo.bookcreator.util.DisplayUtils;
import net.fenvizo.bookcreatorfree.R;

/**
 * Grid adapter of colour swatches. The context must be an EditorActivity, because getView and the
 * swatch listener cast it.
 */
public class ColorPaletteAdapter extends BaseAdapter {

	Context context;
	
	// Array of colours
	String[] colors = {"#D01816","#EE4D09", "#F17C13", "#F3A90C", "#FFF708", "#B8E52A",
					   "#1CC014", "#15BFBE", "#2F32F3", "#3B0B9F", "#67079F", "#AC1F87", "#FFFFFF", "#bfbfbf", "#7b7d7b", "#000000"};
	
	// Supply the activity context
	public ColorPaletteAdapter(Context c){ 
		context = c;
	} 
    
	// Get the size of the colour array
	@Override
	public int getCount() { 
		// Sixteen swatches. Each entry must be a #RRGGBB string that Color.parseColor accepts, or
		// it throws.
		return colors.length;
	}
    
	// Return the item at the selected index
	@Override
	public Object getItem(int position) { 
		return null;
	}
    
	// Return the id of the selected item
	@Override
	public long getItemId(int position) { 
		return 0;
	} 
	
	// Return new view for selected position
	@Override
	public View getView(int position, View convertView, ViewGroup parent) { 
		
		// Return a view to display in the GridView
		ImageButton colorButton; 
		
		// Get the colour for the selected index
		int colorSelected = Color.parseColor(colors[position]);
		
		// Set a fixed pixel dimension for the swatches
		int swatchDimension = DisplayUtils.dpToPx((EditorActivity)context, 48);
		
		// Use the convertView or create a new ImageButton
		if(convertView == null){ 
			
			// Create a new button
			colorButton = new ImageButton(context); 

			// Each swatch is 48dp square. The padding below is in raw pixels.
			colorButton.setLayoutParams(new AbsListView.LayoutParams(swatchDimension, swatchDimension));
			
			colorButton.setScaleType(ImageView.ScaleType.CENTER_CROP); 
			colorButton.setPadding(8, 8, 8, 8);
			// The cast below needs this drawable to load as a GradientDrawable, or it throws
			// ClassCastException.
			colorButton.setBackgroundResource(R.drawable.drawable_circle_shape); 

		} else { 
			
			colorButton = (ImageButton)convertView;
		} 
		
		// Set the colour of the button drawable; a recycled button takes the colour of the
		// position it now shows.
		GradientDrawable gd = (GradientDrawable)colorButton.getBackground().mutate();
		gd.setColor(colorSelected); 
		 
		// A new listener is attached on every call, so a recycled button clicks through to the
		// position it now shows.
		ColorSwatchClickListener swatchEvent = new ColorSwatchClickListener(this, position);
		colorButton.setOnClickListener(swatchEvent);
		
		return colorButton;
	} 
	
}
