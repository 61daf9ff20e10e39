/*
 * Runnable posted by AdMobFailureListener that takes the failed AdView out of its container, sets
 * disabled1 and calls show() on the owner with the same activity.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.ads.AdView;

class AdMobFailureStep implements Runnable {
	

	AdMobFailureStep(AdMobFailureListener listener, ViewGroup viewGroup, AdView adView, Activity activity) {
		this.listener = listener;
		this.container = viewGroup;
		this.adView = adView;
		this.activity = activity;
	}
	final AdMobFailureListener listener;
	final private ViewGroup container;
	private final AdView adView;
	private final Activity activity;

	public void run() {
		// Removing before show() keeps at most one ad view in the container.
		this.container.removeView(this.adView);
		// Set after removal and before show(), so the flag is already in place when show() runs.
		this.listener.owner.disabled1 = true;
		this.listener.owner.show(this.activity, this.container);	
	}
	
}
