/*
 * On onFailedToReceiveAd, sets disabled4 on the owning Adprofit and calls show() again: inline
 * when already on the main thread, otherwise through a posted NendFailureStep. It never removes
 * the NendAdView, and onReceiveAd does nothing.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;

import jp.co.ixvomex.ad.util.MyHelpers;

import net.nend.android.NendAdListener;
import net.nend.android.NendAdView;

class NendFailureListener implements NendAdListener {
	
	NendFailureListener(Adprofit adprofit, Activity activity, ViewGroup viewGroup2) {
		this.owner = adprofit;
		this.activity = activity;
		this.container = viewGroup2;
		this.handler = new Handler();
	}
	
	final Adprofit owner;
	final private Activity activity;
	private final ViewGroup container;
	Handler handler;

	public void onReceiveAd(NendAdView nendAdView) {

	}
	
	public void onFailedToReceiveAd(NendAdView nendAdView) {
		// Set before branching, so the flag is in place on both paths, including before a posted
		// step runs.
		this.owner.disabled4 = true;
		if(MyHelpers.isMainThread(this.activity)){
			this.owner.show(this.activity, this.container);
		}else{
			// The Handler runs the step on the Looper of the thread that built this listener.
			this.handler.post(new NendFailureStep(this, this.activity, this.container));
		}
	}
	
}
