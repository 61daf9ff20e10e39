/*
 * Runnable posted by DfpFailureListener. It removes the DfpAdView from its container, sets
 * disabled21 and calls show() on the owning Adprofit.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.ads.doubleclick.DfpAdView;

class DfpFailureStep implements Runnable {
	
	DfpFailureStep(DfpFailureListener listener, ViewGroup viewGroup, DfpAdView adView, Activity activity) {
		this.listener = listener;
		this.container = viewGroup;
		this.adView = adView;
		this.activity = activity;
	}
	final DfpFailureListener listener;
	private final ViewGroup container;
	private final DfpAdView adView;
	private final Activity activity;
	
	public void run() {
		this.container.removeView(this.adView);
		// Set after removal and before show(), the same order as the other failure steps.
		this.listener.owner.disabled21 = true;
		this.listener.owner.show(this.activity , this.container );	
	}
}
