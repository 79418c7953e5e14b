/*
 * WebView for reading that sizes itself to a page aspect ratio and can draw a page-turn curve
 * along one edge. setBookLayout picks the ratio that onMeasure uses, and setGutter picks which
 * curve onDraw paints over the web content. They default to square and no gutter. Both setters
 * only request a redraw, so a new ratio takes effect at the next measure.
 */
package net.fenvizo.bookcreator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.webkit.WebView;

import net.fenvizo.bookcreator.model.PageOrientation;
import net.fenvizo.bookcreator.util.DisplayUtils;
import net.fenvizo.bookcreatorfree.R;

public class ReadingWebView extends WebView {

    private Drawable rightCurve;
    private Drawable leftCurve;
    private int curveWidth;
    private Rect gutterRect;
    private PageOrientation bookLayout;
    private Gutter gutter;

    public ReadingWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReadingWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ReadingWebView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        bookLayout = PageOrientation.SQUARE;
        gutter = Gutter.NONE;
        rightCurve = getResources().getDrawable(R.drawable.drawable_turning_page_curve_right);
        leftCurve = getResources().getDrawable(R.drawable.drawable_turning_page_curve_left);
        curveWidth = DisplayUtils.dpToPx(context, 10);
        gutterRect = new Rect();
    }

    public void setGutter(Gutter gutter) {
        this.gutter = gutter;
        invalidate();
    }

    public void setBookLayout(PageOrientation bookLayout) {
        this.bookLayout = bookLayout;
        invalidate();
    }

    public PageOrientation getBookLayout() {
        return bookLayout;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // One side is taken as given and the other is derived from it. An exact, positive width
        // wins, then an exact, positive height. Otherwise the smaller size leads: width when width
        // is less than height, and height otherwise, ties included.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = widthSize;
        int height = heightSize;

        // True when the width is derived from the height, false when the height is derived from the width
        boolean widthCorrespondsToHeight;
        if((widthMode == MeasureSpec.EXACTLY) && (widthSize > 0)) {
            widthCorrespondsToHeight = false;
        } else if((heightMode == MeasureSpec.EXACTLY) && (heightSize > 0)) {
            widthCorrespondsToHeight = true;
        } else {
            // Make assumptions
            if(widthSize < heightSize) {
                widthCorrespondsToHeight = false;
            } else {
                widthCorrespondsToHeight = true;
            }
        }

        // Square is 1:1; landscape has height = 0.75 x width, and any other layout height = 1.5 x
        // width, truncated to int. With a given height of 600, landscape gives width 800 and
        // portrait width 400. With a given width of 400, portrait gives height 600.
        if(widthCorrespondsToHeight) {
            if(bookLayout == PageOrientation.SQUARE) {
                width = height;
            } else if(bookLayout == PageOrientation.LANDSCAPE) {
                width = (int) (height / 0.75f);
            } else {
                width = (int) (height / 1.5f);
            }
        } else {
            if(bookLayout == PageOrientation.SQUARE) {
                height = width;
            } else if(bookLayout == PageOrientation.LANDSCAPE) {
                height = (int) (width * 0.75f);
            } else {
                height = (int) (width * 1.5f);
            }
        }
        // Both sides go to super as EXACTLY, so the derived side is not clipped to what the parent
        // offered.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The curve is drawn after the web content, so it lies on top. It fills a strip curveWidth
        // (10 dp) wide and the full canvas height at the right or left edge; Gutter.NONE draws
        // nothing.
        if(gutter == Gutter.RIGHT) {
            gutterRect.set(canvas.getWidth() - curveWidth, 0, canvas.getWidth(), canvas.getHeight());
            rightCurve.setBounds(gutterRect);
            rightCurve.draw(canvas);
        } else if(gutter == Gutter.LEFT) {
            gutterRect.set(0, 0, curveWidth, canvas.getHeight());
            leftCurve.setBounds(gutterRect);
            leftCurve.draw(canvas);
        }
    }
}
