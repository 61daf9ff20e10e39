/*
 * Runnable posted by InMobiFailureListener. It removes the IMAdView from its container, sets
 * disabled11 and calls show() on the owning Adprofit with the same activity.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import com.inmobi.androidsdk.IMAdView;

class InMobiFailureStep implements Runnable {
	
	InMobiFailureStep(InMobiFailureListener listener, ViewGroup viewGroup, IMAdView imAdView, Activity activity) {
		this.listener = listener;
		this.container = viewGroup;
		this.adView = imAdView;
		this.activity = activity;
	}
	final InMobiFailureListener listener;
	private final ViewGroup container;
	private final IMAdView adView;
	private final Activity activity;
	
	public void run() {
		this.container.removeView(this.adView);
		this.listener.owner.disabled11 = true;
		// Called after removal and flagging, so show() runs with InMobi already marked.
		this.listener.owner.show(this.activity, this.container);
	}
}
