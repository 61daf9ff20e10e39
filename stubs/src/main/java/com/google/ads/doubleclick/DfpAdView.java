/*
 * Stand-in for the DFP banner view (com.google.ads.doubleclick, not the maker's code): the AdMob
 * placeholder view with "DFP" on it.
 */
package com.google.ads.doubleclick;

import android.content.Context;

import com.google.ads.AdSize;
import com.google.ads.AdView;

public class DfpAdView extends AdView {

	public DfpAdView(Context context, AdSize adSize, String adUnitId) {
		super(context, adSize, adUnitId);
		setText("DFP");
		setBackgroundColor(0xff0d47a1);
	}
}
