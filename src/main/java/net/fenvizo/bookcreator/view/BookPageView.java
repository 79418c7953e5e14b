/*
 * Draws one page bitmap fitted inside a margin and resting on the bottom edge, with a nine-patch
 * shadow behind it. setImageBitmap stores the bitmap and asks for a redraw. onDraw picks a fitting
 * rule from the width-to-height ratio and puts the result in srcRect, which is where the bitmap is
 * drawn. It then grows srcRect by the margin on three sides to get dstRect for the shadow.
 */
package net.fenvizo.bookcreator.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.View;

import net.fenvizo.bookcreator.util.DisplayUtils;
import net.fenvizo.bookcreatorfree.R;

public class BookPageView extends View {

    private NinePatchDrawable shadow;
    private Bitmap bitmap;

    private Rect srcRect;
    private Rect dstRect;

    // In pixels
    private final int margin;

    public BookPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);

        margin = DisplayUtils.dpToPx(context, 8);
    }

    public BookPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

        margin = DisplayUtils.dpToPx(context, 8);
    }

    public BookPageView(Context context) {
        super(context);
        init(context);

        margin = DisplayUtils.dpToPx(context, 8);
    }

    private void init(Context context) {
        srcRect = new Rect(0, 0, 0, 0);
        dstRect = new Rect(0, 0, 0, 0);

        shadow = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.book_page_view_shadow);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(bitmap != null) {
            int availableWidth = canvas.getWidth() - margin - margin;
            int availableHeight = canvas.getHeight() - margin;
            float realRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
            // Tall pages (ratio under 0.8) fill the height below the top margin and are centred.
            // Example with a 300x400 canvas, an 8 px margin and a 600x1000 bitmap: the ratio is
            // 0.6, the width is floor(392 x 0.6) = 235, left is 32, right is 267, top is 8 and
            // bottom is 400.
            if(realRatio < 0.8) {
                srcRect.top = margin;
                srcRect.bottom = canvas.getHeight();
                int fittingWidth = (int) Math.floor(availableHeight * realRatio);
                srcRect.left = (canvas.getWidth() - fittingWidth) / 2;
                srcRect.right = srcRect.left + fittingWidth;
            } else if(realRatio > 1.2) {
                srcRect.left = margin;
                srcRect.right = canvas.getWidth() - margin;
                srcRect.bottom = canvas.getHeight();
                int fittingHeight = (int) Math.floor(availableWidth / realRatio);
                srcRect.top = srcRect.bottom - fittingHeight;
            } else {
                // Near-square pages are drawn as a square of the smaller available side, centred
                // and resting on the bottom, so the bitmap is stretched slightly.
                int fittingWidth = Math.min(availableWidth, availableHeight);
                int fittingHeight = fittingWidth;
                srcRect.left = margin + (availableWidth - fittingWidth) / 2;
                srcRect.right = srcRect.left + fittingWidth;
                srcRect.top = canvas.getHeight() - fittingHeight;
                srcRect.bottom = canvas.getHeight();
            }

            // The bottom is left unchanged, so no shadow shows below the page.
            dstRect.left = srcRect.left - margin;
            dstRect.right = srcRect.right + margin;
            dstRect.top = srcRect.top - margin;
            dstRect.bottom = srcRect.bottom;

            shadow.setBounds(dstRect);
            shadow.draw(canvas);

            // A null source rectangle draws the whole bitmap, scaled into srcRect.
            canvas.drawBitmap(bitmap, null, srcRect, null);
        }
    }
}
