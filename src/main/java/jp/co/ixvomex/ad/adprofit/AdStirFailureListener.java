package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;

import com.jalreza.rtb.RTBViewListener;

import jp.co.ixvomex.ad.util.MyHelpers;

/**
 * jalreza RTB listener. It keeps no view reference, so it only advances the rotation on failure.
 */
class AdStirFailureListener implements RTBViewListener {
	
	AdStirFailureListener(Adprofit adprofit, Activity activity, ViewGroup viewGroup) {
		this.owner = adprofit;
		this.activity = activity;
		this.container = viewGroup;
		this.handler = new Handler();
	}
	
	final Adprofit owner;
	private final Activity activity;
	private final ViewGroup container;
	
	/**
	 * Created in the constructor, so posted steps run on the looper of the thread that built this
	 * listener.
	 */
	Handler handler;

	/**
	 * A received ad needs no action; the view is already in the container.
	 */
	public void onReceived() {

	}

	public void onFailed() {
		
		// Once adStirStopped is set, a late failure does nothing, so a stopped slot cannot restart
		// the rotation.
		if(this.owner.adStirStopped){
			return;
		}
		// Setting disabled17 makes getWeight(17) return 0 and makes show() skip the reuse path, so
		// the re-show picks another network.
		this.owner.disabled17 = true;
		// Runs inline on the main thread, otherwise posts, so show() always runs on the UI
		// thread.
		if(MyHelpers.isMainThread(this.activity)){
			this.owner.show(this.activity, this.container);	
		}else{
			this.handler.post(new AdStirFailureStep(this, this.activity, this.container));
		}
	}
		
}
