package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;

import jp.co.cyberagent.a;
import jp.co.ixvomex.ad.util.MyHelpers;

/**
 * Listener for jp.co.cyberagent. Both a and b end the current ad and advance the rotation.
 */
class AMoAdFailureListener implements a {
	
	AMoAdFailureListener(Adprofit adprofit, Activity activity, ViewGroup viewGroup2) {
		this.owner = adprofit;
		this.activity = activity;
		this.container = viewGroup2;
		// The handler is tied to the looper of the thread that builds the listener. It must be
		// built on the UI thread so that posted steps run there.
		this.handler = new Handler();
	}
	
	final Adprofit owner;
	final private Activity activity;
	private final ViewGroup container;
	Handler handler;

	/**
	 * On the main thread it calls show() directly; on other threads it posts, so show()
	 * only ever runs on the UI thread.
	 */
	private void handleResult() {
		// The flag is set before either path, so a posted show() also sees it.
		this.owner.disabled6 = true;
		if(MyHelpers.isMainThread(this.activity)){
			this.owner.show(this.activity, this.container);
		}else{
			this.handler.post(new AMoAdFailureStep(this, this.activity, this.container));
		}
	}

	@Override
	public final void a() {
		handleResult();
	}
	
	@Override
	public final void b() {
		handleResult();
	}
	
}
