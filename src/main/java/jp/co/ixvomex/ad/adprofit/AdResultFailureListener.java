/*
 * Routes both callbacks of the ADResultView listener interface, a() and b(), to one method. That
 * method posts an AdResultFailureStep, which removes the view and calls show() on the owner.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;

import jp.sylezo.ADResultView;
import jp.sylezo.a;

class AdResultFailureListener implements a {
	
	AdResultFailureListener(Adprofit adprofit, ViewGroup viewGroup, ADResultView aDResultView, Activity activity) {
		this.owner = adprofit;
		this.container = viewGroup;
		this.adView = aDResultView;
		this.activity = activity;
		// The Handler is bound to the Looper of the constructing thread.
		this.handler = new Handler();
	}
	
	final Adprofit owner;
	private final ViewGroup container;
	private final ADResultView adView;
	private final Activity activity;
	
	Handler handler;
	
	/**
	 * A fresh step is posted on each call, so every callback causes its own removal and show().
	 */
	private void postRemoval(){
		this.handler.post(new AdResultFailureStep(this, this.container, this.adView, this.activity));	
	}

	public final void a() {
		postRemoval();
	}
	
	public final void b() {
		postRemoval();
	}
		
}
