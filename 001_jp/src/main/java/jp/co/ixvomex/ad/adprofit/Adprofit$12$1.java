package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Posted from Adprofit$12 when an jalreza failure arrives off the main thread.
 */
class Adprofit$12$1 implements Runnable {
	
	Adprofit$12$1(Adprofit$12 adprofit$12, Activity activity, ViewGroup viewGroup) {
		this.listener = adprofit$12;
		this.activity = activity;
		this.container = viewGroup;
	}
	final Adprofit$12 listener;
	private final Activity activity;
	private final ViewGroup container;
		
	public void run() {
		this.listener.owner.show(this.activity, this.container);	
	}
}
