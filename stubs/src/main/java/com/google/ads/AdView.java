/*
 * Stand-in for the AdMob banner view (com.google.ads, not the maker's code): a plain placeholder
 * view, "AdMob" on a solid colour. loadAd requests nothing; the view keeps the listener it is handed
 * and calls none by itself.
 */
package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	public AdListener adListener;

	/**
	 * Size and unit id are ignored here. AdMob's AdView uses them to size the banner and request
	 * ads for that unit.
	 */
	public AdView(Context context, AdSize adSize, String adUnitId) {
		super(context);
		setText("AdMob");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(0xff1565c0);
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
	}
}
