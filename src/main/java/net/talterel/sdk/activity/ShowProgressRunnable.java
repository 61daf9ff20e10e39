/*
 * Shows the list activity's progress dialog with the loading text. Because it touches a dialog it
 * must run on the UI thread, and the activity's progressDialog must already exist when run is
 * called.
 */
package net.talterel.sdk.activity;

import net.talterel.sdk.resources.AdcStrings;

// ***************************************************************************
// * ShowProgressRunnable                                                    *
// ***************************************************************************
final class ShowProgressRunnable implements Runnable {

    ShowProgressRunnable(AdcViewListActivity adcviewlistactivity)
    {
        activity = adcviewlistactivity;
    }

    public final void run()
    {
        activity.progressDialog.setMessage(activity.getResources().getText(AdcStrings.LOADING_MESSAGE));
        activity.progressDialog.show();
    }

    final AdcViewListActivity activity;
}
