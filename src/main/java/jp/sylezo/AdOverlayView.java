package jp.sylezo;

import android.content.Context;

/**
 * Overlay ad in a WebView; OverlayWebClient takes its clicks and zooms it when zoomOnClick is set.
 */
final class AdOverlayView extends AdBaseView {

	String pendingUrl = "";
	boolean zoomOnClick = false;
	/**
	 * These are separate from width and height, which layoutBanner sets.
	 */
	int viewWidth;
	int viewHeight;

	AdOverlayView(Context context) {
		super(context);
	}
}
