/*
 * Dialog button handler that finishes MoreAppsActivity whichever button was pressed.
 */
package jp.ralravex.MoreApps;

import android.content.DialogInterface;

final class MoreAppsExitListener
    implements android.content.DialogInterface.OnClickListener
{
    final MoreAppsActivity activity;

    MoreAppsExitListener(MoreAppsActivity parent)
    {
        activity = parent;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.finish();
    }
}
