package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Posted from Adprofit$6 when its callback arrives off the main thread.
 */
class Adprofit$6$1 implements Runnable {
	
	Adprofit$6$1(Adprofit$6 adprofitResolver11, Activity activity, ViewGroup viewGroup) {
		this.listener = adprofitResolver11;
		this.activity = activity;
		this.container = viewGroup;
	}
	final Adprofit$6 listener;
	private final Activity activity;
	private final ViewGroup container;
	
	public void run() {
		this.listener.owner.show(this.activity, this.container);
	}
	
}
