package jp.sylezo;

import android.content.Context;

/**
 * Banner whose creative is HTML in a WebView; WebBannerClient takes its clicks.
 */
final class WebBannerView extends AdBaseView {

	/**
	 * WebBannerView has its own link field; AdBaseView declares none.
	 */
	String linkUrl = "";

	WebBannerView(Context context) {
		super(context);
	}
}
