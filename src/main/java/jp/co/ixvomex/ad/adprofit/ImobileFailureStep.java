/*
 * Runnable posted by ImobileFailureListener. It removes the imobile AdView, sets disabled12 on the
 * owning Adprofit and calls show() with the same activity and container.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import jp.co.imobile.android.AdView;

class ImobileFailureStep implements Runnable {
	
	ImobileFailureStep(ImobileFailureListener listener, ViewGroup viewGroup, AdView adView, Activity activity) {
		this.listener = listener;
		this.container = viewGroup;
		this.adView = adView;
		this.activity = activity;
	}
	final ImobileFailureListener listener;
	private final ViewGroup container;
	private final AdView adView;
	private final Activity activity;
	
	public void run() {
		// Removal comes first, so the failed view is gone before show() runs.
		this.container.removeView(this.adView);
		this.listener.owner.disabled12 = true;
		this.listener.owner.show(this.activity , this.container );	
	}
}
