/*
 * Reacts to an AdMaker load failure by posting an AdMakerFailureStep through a Handler. The step
 * removes the view, sets disabled3 and calls show() on the owning Adprofit.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;

import jp.co.nobot.libAdMaker.AdMakerListener;
import jp.co.nobot.libAdMaker.libAdMaker;

class AdMakerFailureListener implements AdMakerListener {
	
	AdMakerFailureListener(Adprofit adprofit, ViewGroup viewG, libAdMaker adV, Activity act){
		this.owner = adprofit;
		this.container = viewG;
		this.maker = adV;
		this.activity = act;
		// new Handler() binds to the Looper of the thread that builds this listener, so the step
		// runs on that thread, whichever thread reports the failure.
		this.handler = new Handler();
	}
		
	final Adprofit owner;
	
	private final ViewGroup container;
	private final libAdMaker maker;
	private final Activity activity;
	Handler handler;

	
	/**
	 * The message text is ignored; every failure posts the same step.
	 */
	public void onFailedToReceiveAdMaker(String message) {
		this.handler.post(new AdMakerFailureStep(this, this.container, this.maker, this.activity));
	}

	/**
	 * A successful load needs no action, so the view stays in place.
	 */
	public void onReceiveAdMaker() {
	}
	
}
