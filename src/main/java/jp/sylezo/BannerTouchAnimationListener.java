/*
 * Opens the banner's link when the scale animation started by a touch on its WebView ends,
 * reaching the banner through the touch listener that made it.
 */
package jp.sylezo;

import android.view.animation.Animation;

final class BannerTouchAnimationListener implements Animation.AnimationListener {

	final BannerTouchListener touchBanner;

	BannerTouchAnimationListener(BannerTouchListener touchBanner) {
		this.touchBanner = touchBanner;
	}

	public final void onAnimationEnd(Animation animation) {
		touchBanner.banner.openUrl(touchBanner.banner.linkUrl);
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationStart(Animation animation) {
	}
}
