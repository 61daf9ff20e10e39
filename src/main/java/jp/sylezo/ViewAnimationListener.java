/*
 * Opens the popup's link when its animation ends, so the link opens after the animation has
 * played; start and repeat events do nothing.
 */
package jp.sylezo;

import android.view.animation.Animation;

final class ViewAnimationListener implements Animation.AnimationListener {
	final PopupView view;


	ViewAnimationListener(PopupView view) {
		this.view = view;
	}

	public final void onAnimationEnd(Animation animation) {
		view.openUrl(view.linkUrl);
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationStart(Animation animation) {
	}

}
