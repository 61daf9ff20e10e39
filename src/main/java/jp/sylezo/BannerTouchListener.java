/*
 * Handles touches on the banner's WebView: on a finger lift it either opens the link at once or
 * plays a one-second scale-up whose end opens it.
 */
package jp.sylezo;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.ScaleAnimation;

final class BannerTouchListener implements View.OnTouchListener {
	final BannerView banner;

	BannerTouchListener(BannerView banner) {
		this.banner = banner;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_UP)
			return false;
		if (!banner.animate) {
			banner.openUrl(banner.linkUrl);
		} else {
			// Grows to 130% about an absolute pivot at the banner's centre, so a 320 by 50 banner
			// pivots at (160, 25).
			ScaleAnimation animation = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f, 0, banner.width / 2, 0, banner.height / 2);
			animation.setDuration(1000);
			animation.setAnimationListener(new BannerTouchAnimationListener(this));
			banner.startAnimation(animation);
		}

		// Returning false leaves the event to the WebView; only the finger's lift acts.
		return false;
	}
}
