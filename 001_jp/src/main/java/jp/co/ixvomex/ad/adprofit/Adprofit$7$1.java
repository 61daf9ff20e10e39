package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Posted from Adprofit$7 when a nend failure arrives off the main thread.
 */
class Adprofit$7$1 implements Runnable {
	
	Adprofit$7$1(Adprofit$7 adprofitResolver8, Activity activity, ViewGroup viewGroup) {
		this.listener = adprofitResolver8;
		this.activity = activity;
		this.container = viewGroup;
	}
	final Adprofit$7 listener;
	private final Activity activity;
	private final ViewGroup container;
	
	public void run() {
		this.listener.owner.show(this.activity, this.container);
	}
	
}
