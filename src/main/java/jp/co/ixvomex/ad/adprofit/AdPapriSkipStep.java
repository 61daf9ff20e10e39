package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Runnable that marks AdPapri disabled and then shows the next ad in the given container.
 */
class AdPapriSkipStep implements Runnable {
	
	/**
	 * Unlike the failure steps, this removes no view from the container before the next ad is
	 * shown.
	 */
	AdPapriSkipStep(Adprofit adprofit, Activity activity, ViewGroup viewGroup) {
		this.owner = adprofit;
		this.activity = activity;
		this.container = viewGroup;
	}
	
	final Adprofit owner;
	private final Activity activity;
	private final ViewGroup container;
	
	
	public void run() {
		// Runs before show(), so the next ad is chosen after this call.
		this.owner.disabled7 = true;
		this.owner.show(this.activity, this.container);	
	}
	
}
