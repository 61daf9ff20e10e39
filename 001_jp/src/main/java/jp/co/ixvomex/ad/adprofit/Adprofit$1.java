package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Rotation timer task. It shows the next ad only while it is still the scheduled task and rotation
 * is enabled.
 */
class Adprofit$1 implements Runnable {
	
	Adprofit$1(Adprofit adprofitResolver){
		this.owner = adprofitResolver;
	}
	final Adprofit owner;
	
	public void run() {
		// only the currently scheduled rotation task may show the next ad
		if(this != Adprofit.rotationTask){
			// A replaced or stale task calls Adprofit.access$2700 and stops, so two timers never
			// advance the rotation together.
			Adprofit.access$2700();
			return;
		}
		if(!Adprofit.rotationEnabled){
			Adprofit.access$2700();
			return;
		}
		if(Adprofit.rotationTarget != null){
			final Activity activity = Adprofit.rotationTarget.activity;
			final ViewGroup container = Adprofit.rotationTarget.container;
			// Activity and container are read before these calls, so the values passed to
			// showNextAd are the ones this tick began with.
			Adprofit.access$3000();
			Adprofit.access$600();
			this.owner.showNextAd(activity, container);
		}
	}
	
}
