/*
 * Closes the dialog when the quit button (id 2) is clicked, then passes the clicked view to the
 * ExitListener's onQuit if one is set.
 */
package jp.calronia.popup;

import android.view.View;

final class QuitClickListener implements View.OnClickListener {
    final ExitDialog dialog;

    QuitClickListener(final ExitDialog aDialog) {
        dialog = aDialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        if (dialog.listener != null)
            dialog.listener.onQuit(v);
    }
}
