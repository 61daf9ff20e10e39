package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Runnable that calls Adprofit.access$1300 and then shows the next ad in the given container.
 */
class Adprofit$5 implements Runnable {
	
	Adprofit$5(Adprofit adprofit, Activity activity, ViewGroup viewGroup) {
		this.owner = adprofit;
		this.activity = activity;
		this.container = viewGroup;
	}
	
	final Adprofit owner;
	private final Activity activity;
	private final ViewGroup container;
	
	
	public void run() {
		// Runs before showNextAd, so the next ad is chosen after this call.
		Adprofit.access$1300(this.owner);
		this.owner.showNextAd(this.activity, this.container);	
	}
	
}
