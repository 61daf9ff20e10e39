/*
 * Runnable posted by MedibaFailureListener. It removes the MasAdView, sets disabled9 on the owning
 * Adprofit and calls show() with the same activity and container.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import mediba.ad.sdk.android.openx.MasAdView;

class MedibaFailureStep implements Runnable {
	
	MedibaFailureStep(MedibaFailureListener listener, ViewGroup viewGroup, MasAdView masAdView, Activity activity) {
		this.listener = listener;
		this.container = viewGroup;
		this.adView = masAdView;
		this.activity = activity;
	}
	final MedibaFailureListener listener;
	private final ViewGroup container;
	private final MasAdView adView;
	private final Activity activity;
	
	public void run() {
		// Removal comes first, so the failed view is out of the container before show() runs.
		this.container.removeView(this.adView);
		this.listener.owner.disabled9 = true;
		this.listener.owner.show(this.activity , this.container );	
	}
}
