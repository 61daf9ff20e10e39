/*
 * When the action button (id 1) is clicked, reports the ad link to the ExitListener's onOpenLink;
 * unlike quit and cancel, it leaves the dialog open.
 */
package jp.calronia.popup;

import android.view.View;

final class OpenLinkClickListener implements View.OnClickListener {
    final ExitDialog dialog;
    private final String url;

    OpenLinkClickListener(final ExitDialog aDialog, final String aUrl) {
        dialog = aDialog;
        url = aUrl;
    }

    @Override
    public final void onClick(View v) {
        if (dialog.listener != null)
            dialog.listener.onOpenLink(url);
    }
}
