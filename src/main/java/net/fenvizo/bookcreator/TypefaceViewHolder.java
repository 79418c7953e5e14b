/*
 * Holds a spinner row's label, stored as the row tag so recycled rows skip findViewById.
 */
package net.fenvizo.bookcreator;

import android.widget.TextView;

//holder pattern 
public class TypefaceViewHolder {
    TextView label;
    final TextInspector inspector;
    
    public TypefaceViewHolder(TextInspector inspector) {
        this.inspector = inspector;
    }
    
}
