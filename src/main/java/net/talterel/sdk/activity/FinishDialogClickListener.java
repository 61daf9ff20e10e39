/*
 * Dialog button handler that closes the ad list screen: whichever button it is attached to, a
 * click calls finish on the AdcViewListActivity given at construction, ignoring the dialog and the
 * button index.
 */
package net.talterel.sdk.activity;

import android.content.DialogInterface;

// ***************************************************************************
// * FinishDialogClickListener                                               *
// ***************************************************************************
final class FinishDialogClickListener implements android.content.DialogInterface.OnClickListener {

    FinishDialogClickListener(AdcViewListActivity adcviewlistactivity)
    {
        activity = adcviewlistactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.finish();
    }

    final AdcViewListActivity activity;
}
