/*
 * Opens the web banner's link, as saved by WebBannerClient, when the scale animation that client
 * started ends; start and repeat events do nothing.
 */
package jp.sylezo;

import android.view.animation.Animation;

final class WebBannerAnimationListener implements Animation.AnimationListener {

	final WebBannerClient webClient;

	WebBannerAnimationListener(WebBannerClient webClient) {
		this.webClient = webClient;
	}

	public final void onAnimationEnd(Animation animation) {
		webClient.webView.openUrl(webClient.webView.linkUrl);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}

}
