/*
 * Subclass of MasAdListener that posts a MedibaFailureStep when either the first ad or a refreshed
 * ad fails; both receive callbacks are empty. A failed refresh therefore also removes the view,
 * and the step then calls show() again.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;

import mediba.ad.sdk.android.openx.MasAdListener;
import mediba.ad.sdk.android.openx.MasAdView;

class MedibaFailureListener extends MasAdListener {
	
	MedibaFailureListener(Adprofit adprofit, ViewGroup viewGroup, MasAdView masAdView, Activity activity) {
		this.owner = adprofit;
		this.container = viewGroup;
		this.adView = masAdView;
		this.activity = activity;
		// The Handler posts to the Looper of the thread that builds this listener.
		this.handler = new Handler();
	}
	
	final Adprofit owner;
	private final ViewGroup container;
	private final MasAdView adView;
	private final Activity activity;
	Handler handler;
	
	/**
	 * Each failure callback posts its own step, built from the fields set at construction.
	 */
	private void postRemoval(){
		
		this.handler.post(
				new MedibaFailureStep(this, container, adView, activity));
	}

	@Override
	public void onFailedToReceiveAd() {
		postRemoval();
	}
	
	@Override
	public void onFailedToReceiveRefreshedAd() {
		postRemoval();
	}
	
	@Override
	public void onReceiveAd() {
	}
	
	@Override
	public void onReceiveRefreshedAd() {
	}
	
}
