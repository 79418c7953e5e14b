/*
 * Supplies the typeface spinner with one row per entry of TextInspector.fontNames, with each label
 * drawn in the font loaded from the same index of TextInspector.fontPaths. The closed spinner and
 * the drop-down build rows the same way, reusing a recycled row through its TypefaceViewHolder
 * tag. The drop-down also styles the STANDARD, HANDWRITING and FUN entries as group titles with a
 * divider under them. Each bind loads a typeface from the assets into inspector.typeface, so that
 * field holds whatever row was bound last.
 */
package net.fenvizo.bookcreator;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.fenvizo.bookcreatorfree.R;

class TypefaceSpinnerAdapter extends BaseAdapter {
    
    private LayoutInflater inflater; 
    final TextInspector inspector;
    
    public TypefaceSpinnerAdapter(TextInspector inspector, Activity activity) {
        super();
        this.inspector = inspector;
        this.inflater = LayoutInflater.from(activity);
    }
    
    @Override
    public int getCount() {
        // fontPaths is read at the same positions, so it must be at least as long as fontNames.
        return TextInspector.fontNames.length;
    }
    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, not a name or path; callers map it back through the
        // TextInspector arrays.
        return position;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TypefaceViewHolder holder;
        // A null convertView means there is no row to recycle: inflate one and store a new holder
        // as its tag; otherwise the tag set here is read back.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.typeface_spinner_text, null);
            holder = new TypefaceViewHolder(inspector);
            holder.label = (TextView) convertView.findViewById(R.id.textView1);
            convertView.setTag(holder);
        } else {
            holder = (TypefaceViewHolder) convertView.getTag();
        }
        if(TextInspector.fontPaths[position] != ""){
            // createFromAsset runs on every bind, recycled rows included, and overwrites the
            // shared inspector.typeface.
            inspector.typeface = Typeface.createFromAsset(inspector.activity.getAssets(), TextInspector.fontPaths[position]);
            holder.label.setTypeface(inspector.typeface);
            holder.label.setText(TextInspector.fontNames[position]);
        }
        return convertView;
    }
    
    @Override
    public View getDropDownView (int position, View convertView, ViewGroup parent) {
        TypefaceViewHolder holder;
        
        if  (convertView == null) {
            convertView = inflater.inflate(R.layout.typeface_spinner_text, null);
            holder = new TypefaceViewHolder(inspector);
            holder.label = ( TextView ) convertView.findViewById(R.id.textView1);
            convertView.setTag(holder);
        } else {
            holder = ( TypefaceViewHolder ) convertView.getTag();
            
        }
       
        
            // Group titles are recognised by name, and all three are drawn in the font at
            // fontPaths[1] rather than their own path.
            if(TextInspector.fontNames[position].equals("STANDARD") || TextInspector.fontNames[position].equals("HANDWRITING") || TextInspector.fontNames[position].equals("FUN")){
                //This is a group title
                convertView.setClickable(true);
                
                Log.d("Text Inspector", "Typeface Group Title");
                inspector.typeface = Typeface.createFromAsset(inspector.activity.getAssets(), TextInspector.fontPaths[1]);
                // The bottom compound drawable draws the divider under the title row.
                holder.label.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat
                        .getDrawable(inspector.activity.getApplicationContext(), R.drawable.drawable_spinner_divider));
                holder.label.setTypeface(inspector.typeface);
                holder.label.setText(TextInspector.fontNames[position]);
                
                holder.label.setTextColor((ContextCompat.getColor(inspector.activity.getApplicationContext(), R.color.font_spinner_text_colour)));
            } else {
                //This is a font
                convertView.setClickable(false);
                inspector.typeface = Typeface.createFromAsset(inspector.activity.getAssets(), TextInspector.
                        fontPaths[position]);
                // Clears the divider that a recycled title row may still carry; without this a
                // font row could show a title's divider.
                holder.label.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                holder.label.setTypeface(inspector.typeface); 
                holder.label.setText(TextInspector.fontNames[position]); 
                // The color is set in both branches so a recycled row never keeps another row's
                // color.
                holder.label.setTextColor((ContextCompat.getColor(inspector.activity.getApplicationContext(), R.color.font_spinner_text_colour)));
            }
        return convertView; 
    }
}
