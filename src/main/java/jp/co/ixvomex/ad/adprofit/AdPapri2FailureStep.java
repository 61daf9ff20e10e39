/*
 * Runnable posted by AdPapri2FailureListener. It removes the AdpapriView, sets disabled18 on the
 * owning Adprofit and calls show() with the same activity and container.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import com.jalreza.adp.AdpapriView;

class AdPapri2FailureStep implements Runnable {
	
	AdPapri2FailureStep(AdPapri2FailureListener listener, ViewGroup viewGroup, AdpapriView adpapriView, Activity activity) {
		this.listener = listener;
		this.container = viewGroup;
		this.adView = adpapriView;
		this.activity = activity;
	}
	final AdPapri2FailureListener listener;
	private final ViewGroup container;
	private final AdpapriView adView;
	private final Activity activity;
	
	public void run() {
		// ViewGroup.removeView does nothing for a view that is not a child, so a repeated step
		// only repeats the flag and show().
		this.container.removeView(this.adView);
		this.listener.owner.disabled18 = true;
		this.listener.owner.show(this.activity , this.container );	
	}
}
