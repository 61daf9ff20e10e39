/*
 * Opens the banner's link when its click animation ends, so the scale-up plays fully before the
 * link opens; start and repeat events do nothing.
 */
package jp.sylezo;

import android.view.animation.Animation;

final class BannerAnimationListener implements Animation.AnimationListener {
	final BannerView banner;

	BannerAnimationListener(BannerView banner) {
		this.banner = banner;
	}

	public final void onAnimationEnd(Animation animation) {
		banner.openUrl(banner.linkUrl);
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationStart(Animation animation) {
	}

}
