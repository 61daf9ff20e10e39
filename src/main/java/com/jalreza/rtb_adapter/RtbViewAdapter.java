/*
 * Builds the RTB view for the hosting ad view from its media id and spot, and attaches a listener
 * so the view's load results reach this adapter's notify methods.
 */
package com.jalreza.rtb_adapter;

import android.app.Activity;
import android.view.View;

import com.jalreza.AdViewAdapter;
import com.jalreza.AdstirView;
import com.jalreza.rtb.RTBView;

public final class RtbViewAdapter extends AdViewAdapter {
    @Override
    protected final View createView(Activity activity) {
        // Stays null when getAdView() yields nothing, so no view is created in that case.
        View view = null;
        AdstirView adstirView = getAdView();
        if (adstirView != null) {
            // A spot of 0 becomes an empty string; any other spot becomes its decimal text, e.g.
            // 12 gives "12".
            RTBView rtbView = new RTBView(activity, adstirView.getMediaId(), adstirView.getSpot() != 0 ? Integer.toString(adstirView.getSpot()) : "");
            rtbView.setListener(new RtbListenerAdapter(this));
            view = rtbView;
        }
        return view;
    }
}
