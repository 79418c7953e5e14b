/*
 * Image view whose measured height follows its given width and the public layout field; the height
 * spec is ignored.
 */
package net.fenvizo.bookcreator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import net.fenvizo.bookcreator.model.PageOrientation;

public class BookImageView extends ImageView {

    public PageOrientation layout = PageOrientation.PORTRAIT;

    public BookImageView(Context context) {
        super(context);
    }

    public BookImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        double width = MeasureSpec.getSize(widthMeasureSpec);
        double height;
        switch(layout) {
            case PORTRAIT:
                height = (width / 2.0) * 3.0;
                break;
            case SQUARE:
                height = width;
                break;
            default:
                height = (width / 4.0) * 3.0;
        }
        setMeasuredDimension((int) width, (int) (height));
    }
}
