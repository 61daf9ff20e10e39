/*
 * Turns each navigation in the web banner into an ad click: the URL is saved as the link and
 * opened, after a one-second scale-up when animate is set.
 */
package jp.sylezo;

import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebBannerClient extends WebViewClient {
	final WebBannerView webView;
	
	public WebBannerClient(WebBannerView webView) {
		super();
		this.webView = webView;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		webView.linkUrl = url;
		
		if (!webView.animate) {
			webView.openUrl(webView.linkUrl);
			return true;
		} else {
			ScaleAnimation animation = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f, 0, webView.width / 2, 0,
					webView.height / 2);
			animation.setDuration(1000);
			animation.setAnimationListener(new WebBannerAnimationListener(this));
			webView.startAnimation(animation);
		}
		// Returning true in both branches stops the WebView from loading the URL itself.
		return true;

	}
}
