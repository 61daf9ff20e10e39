package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Where the last ad was shown, so a rotation can show the next one in the same place.
 */
class Adprofit$ReuseAdObjectParams {
	/**
	 * Both fields are overwritten on every show(), so they point at the latest call.
	 */
	Activity activity;
	ViewGroup container;
}
