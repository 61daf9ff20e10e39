package jp.calronia.popup;

import android.app.Activity;
import android.view.View;

/**
 * 0円広告時のイベント処理
 */
final class ExitClickHandler implements ExitListener {
	final AdController owner;

    /** 呼び出し元のアクティビティ */
    private final Activity activity;

	//constructor
	ExitClickHandler(AdController owner, Activity activity) {
		this.owner = owner;
        this.activity = activity;
	}

	/** @see jp.calronia.popup.ExitListener#onQuit(android.view.View) */
	@Override
	public final void onQuit(View v) {
		// A quitListener set on the owner replaces finishing the activity. Without one, quitting
		// closes the calling activity.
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
		//読込失敗時のみ再度ロード開始
		this.owner.retryLoadIfFailed();

		if (this.owner.cancelListener != null) {
			this.owner.cancelListener.onClick(v);
		}
	}

	/** @see jp.calronia.popup.ExitListener#onOpenLink(java.lang.String) */
	@Override
	public void onOpenLink(String url) {
		//なし
	}
}
