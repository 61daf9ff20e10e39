/*
 * Runnable posted by AdResultFailureListener. It removes the ADResultView, sets disabled20 and
 * calls show() on the owning Adprofit with the same activity and container.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import jp.sylezo.ADResultView;

class AdResultFailureStep implements Runnable {
	
	AdResultFailureStep(AdResultFailureListener ADResultViewListener, ViewGroup viewGroup, ADResultView aDResultView, Activity activity) {
		this.listener = ADResultViewListener;
		this.container = viewGroup;
		this.adView = aDResultView;
		this.activity = activity;
	}
	final AdResultFailureListener listener;
	private final ViewGroup container;
	private final ADResultView adView;
	private final Activity activity;
	
	public void run() {
		// Removal comes before show(), so the view is out of the container by the time show()
		// runs.
		this.container.removeView(this.adView);
		this.listener.owner.disabled20 = true;
		this.listener.owner.show(this.activity , this.container );	
	}
}
