/*
 * Callbacks that the dialog's buttons report to: open the ad link, cancel, or quit.
 */
package jp.calronia.popup;

import android.view.View;

interface ExitListener {
    void onOpenLink(String aUrl);

    void onCancel(View v);

    void onQuit(View v);
}
