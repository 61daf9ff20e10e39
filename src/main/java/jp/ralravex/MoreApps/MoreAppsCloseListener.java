/*
 * Finishes MoreAppsActivity on click, unless MoreAppsWebClient has marked a page load as in
 * progress.
 */
package jp.ralravex.MoreApps;

import android.view.View;

final class MoreAppsCloseListener
    implements android.view.View.OnClickListener
{
    final MoreAppsActivity activity;

    MoreAppsCloseListener(MoreAppsActivity parent)
    {
        activity = parent;
    }

    public final void onClick(View view1)
    {
        if (!activity.webLoading)
        {
            activity.finish();
        }
    }
}
