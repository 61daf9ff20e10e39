/*
 * Handles the buttons of the dialog that has an image: quit, cancel and opening the ad link. It
 * acts through the owning AdController's listeners and loader.
 */
package jp.calronia.popup;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

/**
 * オプショナル用リスナー
 */
final class OptionalClickHandler implements ExitListener {
	final AdController owner;

    /** 呼び出し元のアクティビティ */
    private final Activity activity;

	//constructor
	OptionalClickHandler(AdController owner, Activity activity) {
		this.owner = owner;
        this.activity = activity;
	}

	/** @see jp.calronia.popup.ExitListener#onQuit(android.view.View) */
	@Override
	public final void onQuit(View v) {
		// Without a quitListener on the owner, quitting finishes the calling activity.
		if (this.owner.quitListener != null) {
			this.owner.quitListener.onClick(v);
		}
		else {
            this.activity.finish();
		}
	}

	/** @see jp.calronia.popup.ExitListener#onCancel(android.view.View) */
	@Override
	public final void onCancel(View v) {
        //再度ロード開始
        if (this.owner.adLoader != null) {
        	// Unlike the text-only handler, cancel always starts a new request, which also deletes
        	// the current cache, so no ad is shown until that fetch succeeds.
        	this.owner.adLoader.requestAd();
        }

		if (this.owner.cancelListener != null) {
			this.owner.cancelListener.onClick(v);
		}
	}

	/** @see jp.calronia.popup.ExitListener#onOpenLink(java.lang.String) */
	@Override
	public void onOpenLink(String url) {
		try {
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(it);
        }
        catch (ActivityNotFoundException exp){
        	// If no app can handle the URL, the failure is only logged.
        	Log.i(AdController.logTag, "error url");
        }
	}
}
