package net.fenvizo.bookcreator;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.view.View;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's WebView has no engine and so takes no size; a device's fills the space its
 * layout gives it. This shadow measures and places the WebView as a plain view, so the editor and
 * the reader see the size they would on a device.
 */
@Implements(WebView.class)
public class MeasuredWebViewShadow extends ShadowWebView {

	@RealObject
	private WebView webView;

	@Implementation
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		reflector(PlainView.class, webView).setMeasuredDimension(View.getDefaultSize(0, widthMeasureSpec),
				View.getDefaultSize(0, heightMeasureSpec));
	}

	@Implementation
	protected boolean setFrame(int left, int top, int right, int bottom) {
		return reflector(PlainView.class, webView).setFrame(left, top, right, bottom);
	}

	@ForType(View.class)
	interface PlainView {
		@Direct
		void setMeasuredDimension(int width, int height);

		@Direct
		boolean setFrame(int left, int top, int right, int bottom);
	}
}
