/*
 * Calls show() on the owning Adprofit with the saved activity and container. It sets no disabled
 * flag, because AMoAdFailureListener sets disabled6 before it posts this step.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Posted from AMoAdFailureListener when its callback arrives off the main thread.
 */
class AMoAdFailureStep implements Runnable {
	
	AMoAdFailureStep(AMoAdFailureListener listener, Activity activity, ViewGroup viewGroup) {
		this.listener = listener;
		this.activity = activity;
		this.container = viewGroup;
	}
	final AMoAdFailureListener listener;
	private final Activity activity;
	private final ViewGroup container;
	
	/**
	 * Runs on the Looper of the thread that created the listener's Handler.
	 */
	public void run() {
		this.listener.owner.show(this.activity, this.container);
	}
	
}
