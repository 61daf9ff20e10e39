/*
 * Turns both failure callbacks of the AdpapriView listener, onFailed and onError, into one posted
 * AdPapri2FailureStep; onReceived does nothing. The step removes the view, sets disabled18 and
 * calls show() again.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;

import com.jalreza.adp.AdpapriView;
import com.jalreza.adp.h;
import com.jalreza.adp.i;

class AdPapri2FailureListener implements i {
	
	AdPapri2FailureListener(Adprofit adprofit, ViewGroup viewGroup, AdpapriView adpapriView, Activity activity) {
		this.owner = adprofit;
		this.container = viewGroup;
		this.adView = adpapriView;
		this.activity = activity;
		// The Handler posts to the Looper of the thread that built this listener.
		this.handler = new Handler();
	}
	
	final Adprofit owner;
	private final ViewGroup container;
	private final AdpapriView adView;
	private final Activity activity;
	
	Handler handler;
	
	/**
	 * Each call posts a new step, so two failure callbacks for one view lead to two removals and
	 * two show() calls.
	 */
	private void postRemoval(){
		this.handler.post(new AdPapri2FailureStep(this, this.container, this.adView, this.activity));	
	}

	public void onReceived() {
	}

	public void onFailed() {
		postRemoval();
	}

	/**
	 * Any error code takes the same path as onFailed.
	 */
	public void onError(h errorCode) {
		String msg = "createAdPapri2() onError code= " + errorCode.toString() ;
		postRemoval();
	}
		
}
