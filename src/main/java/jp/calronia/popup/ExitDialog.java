/*
 * The exit-confirmation dialog. buildContent asks a BaseLayout for the view, then finds buttons by
 * the ids BaseLayout assigns and attaches listeners that report to the ExitListener held in the
 * package-visible listener field.
 */
package jp.calronia.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.widget.Button;

final class ExitDialog extends Dialog {
    ExitListener listener = null;

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param listener リスナー
     */
    public ExitDialog(Context context, ExitListener listener) {
        super(context);
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key does not dismiss the dialog; it is closed from the buttons' listeners.
        setCancelable(false);
    }

    public final void buildContent(Context ctx, AdInfo2 adInfo, Bitmap bitmap, BaseLayout layout) {
        // When there is no ad info, the dialog still shows the app-ad label.
        boolean appAd = (adInfo == null) || "APP".equals(adInfo.getActionType());
        final View view = layout.buildView(ctx, bitmap, appAd);
        setContentView(view);
        // Each lookup is null-checked because each layout has a different set of buttons;
        // TextOnlyLayout, for example, has no id 1.
        final Button btnCancel = (Button) findViewById(3);
        if (btnCancel != null) {
            btnCancel.setOnClickListener(new CancelClickListener(this));
        }
        // Without ad info, the action button, if there is one, gets no listener.
        if (adInfo != null) {
            final String link = adInfo.getLink();
            final Button button = (Button) findViewById(1);
            if (button != null) {
                button.setOnClickListener(new OpenLinkClickListener(this, link));
            }
        }
        final Button btnQuit = (Button) findViewById(2);
        if (btnQuit != null) {
            final View.OnClickListener quitClick = new QuitClickListener(this);
            btnQuit.setOnClickListener(quitClick);
        }
    }
}
