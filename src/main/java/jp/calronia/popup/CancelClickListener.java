/*
 * Closes the dialog when the cancel button (id 3) is clicked, then passes the clicked view to the
 * ExitListener's onCancel if one is set.
 */
package jp.calronia.popup;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final ExitDialog dialog;

    CancelClickListener(final ExitDialog aDialog) {
        dialog = aDialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        if (dialog.listener != null)
            dialog.listener.onCancel(v);
    }
}
