package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Posted from AdStirFailureListener when an jalreza failure arrives off the main thread.
 */
class AdStirFailureStep implements Runnable {
	
	AdStirFailureStep(AdStirFailureListener listener, Activity activity, ViewGroup viewGroup) {
		this.listener = listener;
		this.activity = activity;
		this.container = viewGroup;
	}
	final AdStirFailureListener listener;
	private final Activity activity;
	private final ViewGroup container;
		
	public void run() {
		// disabled17 was set by the listener before posting, so this only re-runs the pick.
		this.listener.owner.show(this.activity, this.container);	
	}
}
