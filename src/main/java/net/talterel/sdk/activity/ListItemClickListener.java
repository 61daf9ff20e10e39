/*
 * Handles taps on rows of the ad list. Each tap first clears the highlight from the visible rows,
 * then the tapped view's id picks a path. The reload row rebuilds the list and loads it again, and
 * the more row loads further ads or refreshes the list state when none remain. Any other row is an
 * ad, which opens AdcDetailActivity or, if installed, the installed app. The listener reads and
 * replaces the activity's adapter field directly.
 */
package net.talterel.sdk.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.MessageFormat;

import net.talterel.sdk.AdcSdk;
import net.talterel.sdk.adapter.AdcDataAdapter;
import net.talterel.sdk.data.AdData;
import net.talterel.sdk.resources.AdcDrawables;
import net.talterel.sdk.resources.AdcIds;
import net.talterel.sdk.resources.AdcStrings;
import net.talterel.sdk.resources.ResourceIds;
import net.talterel.sdk.util.DeviceInfo;
import net.talterel.sdk.util.Logger;

// ***************************************************************************
// * ListItemClickListener                                                   *
// ***************************************************************************
final class ListItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    ListItemClickListener(AdcViewListActivity adcviewlistactivity)
    {
        activity = adcviewlistactivity;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        ListView listview = (ListView)adapterview;
        // getChildCount covers only the rows currently on screen, and the reload and more rows
        // keep their own backgrounds.
        for (int j = 0; j < listview.getChildCount(); j++)
        {
            if (listview.getChildAt(j).getId() != AdcIds.RELOAD_ITEM && listview.getChildAt(j).getId() != AdcIds.MORE_ITEM)
                listview.getChildAt(j).setBackgroundResource(AdcDrawables.ITEM_BACKGROUND);
        }

        // reload row: rebuild the whole list
        if (view.getId() == AdcIds.RELOAD_ITEM)
        {
            Logger.logDebug();
            // The count text puts DeviceInfo.getAppListCount into APP_COUNT_FORMAT as a String, so
            // it is inserted as plain digits.
            String pattern = activity.getApplicationContext().getResources().getText(AdcStrings.APP_COUNT_FORMAT).toString();
            MessageFormat messageformat = new MessageFormat(pattern);
            String args[] = {
                new Integer(DeviceInfo.getAppListCount()).toString()
            };
            String countText = messageformat.format(args);
            ((TextView)activity.findViewById(AdcIds.APP_COUNT_TEXT)).setText(countText);
            // The SDK list is reset before the new adapter is built, because the adapter's
            // constructor takes its items from AdcSdk.getAdList. The new adapter is then set on
            // the list and filled by loadAdList, which shows the reload progress bar.
            AdcSdk.resetAdList();
            activity.adapter.clear();
            activity.adapter = new AdcDataAdapter(activity, ResourceIds.LAYOUT_ITEM_ID);
            activity.setListAdapter(activity.adapter);
            ProgressBar progressbar = (ProgressBar)activity.findViewById(AdcIds.RELOAD_PROGRESS_BAR);
            AdcSdk.loadAdList(activity, activity.adapter, progressbar);
            return;
        }
        // "more" row: load the next ads if there are any
        if (view.getId() == AdcIds.MORE_ITEM)
        {
            Logger.logDebug();
            // When no more ads are left, no load starts and only the list state is refreshed.
            if (AdcSdk.hasMoreAds())
            {
                ProgressBar moreProgressBar = (ProgressBar)activity.findViewById(AdcIds.MORE_PROGRESS_BAR);
                AdcSdk.loadAdList(activity, activity.adapter, moreProgressBar);
                return;
            } else
            {
                activity.refreshListState();
                return;
            }
        }
        AdData adData = (AdData)listview.getItemAtPosition(i);
        String message = (new StringBuilder("AdcViewList click Item:")).append(adData).toString();
        Logger.logDebug();
        // Both special rows have returned above, so this test always passes here and the tapped ad
        // row gets the selected background.
        if (view.getId() != AdcIds.RELOAD_ITEM && view.getId() != AdcIds.MORE_ITEM)
            view.setBackgroundResource(AdcDrawables.ITEM_BACKGROUND_SELECTED);
        // The detail screen reads the ad back under the same extra key, so the two key strings
        // must stay identical.
        if (!adData.isInstalled())
        {
            Intent intent = new Intent(activity, AdcDetailActivity.class);
            intent.putExtra("INTENT_PARAM\uff3fADC_DETAIL", adData);
            activity.startActivity(intent);
            return;
        } else
        {
            AdcViewListActivity.launchInstalledApp(adData);
            return;
        }
    }

    final AdcViewListActivity activity;
}
