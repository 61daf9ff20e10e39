package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Posted from NendFailureListener when a nend failure arrives off the main thread.
 */
class NendFailureStep implements Runnable {
	
	NendFailureStep(NendFailureListener listener, Activity activity, ViewGroup viewGroup) {
		this.listener = listener;
		this.activity = activity;
		this.container = viewGroup;
	}
	final NendFailureListener listener;
	private final Activity activity;
	private final ViewGroup container;
	
	public void run() {
		// disabled4 was already set by the listener. No view is removed here.
		this.listener.owner.show(this.activity, this.container);
	}
	
}
