/*
 * Handles the action button on one ad row, built by AdcDataAdapter.getView for that row's ad. An
 * installed ad starts the installed app through the list activity's static launcher; any other ad
 * passes its link URL to AdcSdk.openLink.
 */
package net.talterel.sdk.adapter;

import android.view.View;

import net.talterel.sdk.activity.AdcViewListActivity;
import net.talterel.sdk.AdcSdk;
import net.talterel.sdk.data.AdData;

// ***************************************************************************
// * AdItemClickListener                                                     *
// ***************************************************************************
final class AdItemClickListener implements android.view.View.OnClickListener {

    public AdItemClickListener(AdcDataAdapter adcdataadapter, AdData item)
    {
        adapter = adcdataadapter;
        adData = item;
    }

    public final void onClick(View view)
    {
        if (adData.isInstalled())
        {
            AdcViewListActivity.launchInstalledApp(adData);
        } else
        {
            AdcSdk.openLink(adData.getLinkUrl());
        }
    }

    final AdcDataAdapter adapter;
    private AdData adData;
}
