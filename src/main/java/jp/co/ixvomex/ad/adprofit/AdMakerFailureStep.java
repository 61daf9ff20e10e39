/*
 * Runnable posted by AdMakerFailureListener. It drops the failed libAdMaker view, sets disabled3
 * and calls show() with the same activity and container.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import jp.co.nobot.libAdMaker.libAdMaker;

class AdMakerFailureStep implements Runnable {
	
	AdMakerFailureStep(AdMakerFailureListener listener, ViewGroup viewGroup, libAdMaker mk, Activity act) {
		this.listener = listener;
		this.container = viewGroup;
		this.maker = mk;
		this.activity = act;
	}
	final AdMakerFailureListener listener;
	final private ViewGroup container;
	private final libAdMaker maker;
	private final Activity activity;

	public void run() {
		// Removal comes first, so the failed view is gone from the container before show() runs.
		this.container.removeView(this.maker);
		this.listener.owner.disabled3 = true;
		this.listener.owner.show(this.activity, this.container);	
	}
}
