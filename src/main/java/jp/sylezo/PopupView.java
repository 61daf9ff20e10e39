package jp.sylezo;

import android.content.Context;

/**
 * Popup ad; ViewAnimationListener opens its link when its animation ends.
 */
final class PopupView extends AdBaseView {

	/**
	 * PopupView has its own link field; AdBaseView declares none.
	 */
	String linkUrl = "";

	PopupView(Context context) {
		super(context);
	}
}
