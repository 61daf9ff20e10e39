/*
 * Handles the detail screen's link button by passing the link URL of the ad given at construction
 * to AdcSdk.openLink; the detail activity passed in is kept in a field alongside that ad.
 */
package net.talterel.sdk.activity;

import android.view.View;

import net.talterel.sdk.AdcSdk;
import net.talterel.sdk.data.AdData;

// ***************************************************************************
// * DetailLinkClickListener                                                 *
// ***************************************************************************
final class DetailLinkClickListener implements android.view.View.OnClickListener {

    public DetailLinkClickListener(AdcDetailActivity adcdetailactivity, AdData item)
    {
        activity = adcdetailactivity;
        adData = item;
    }

    public final void onClick(View view)
    {
        AdcSdk.openLink(adData.getLinkUrl());
    }

    final AdcDetailActivity activity;
    private AdData adData;
}
