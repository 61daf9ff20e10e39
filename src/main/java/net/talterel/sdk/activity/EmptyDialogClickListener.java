/*
 * Dialog button handler for a choice that needs no work of its own: onClick ignores both the
 * dialog and the button index, and the list activity given at construction is only held in a
 * field.
 */
package net.talterel.sdk.activity;

import android.content.DialogInterface;

// ***************************************************************************
// * EmptyDialogClickListener                                                *
// ***************************************************************************
final class EmptyDialogClickListener implements android.content.DialogInterface.OnClickListener {

    EmptyDialogClickListener(AdcViewListActivity adcviewlistactivity)
    {
        activity = adcviewlistactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }

    final AdcViewListActivity activity;
}
