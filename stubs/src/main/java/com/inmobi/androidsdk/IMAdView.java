/*
 * Stand-in for the InMobi banner view (com.inmobi.androidsdk, not the maker's code): a plain
 * placeholder view, "InMobi" on a solid colour. loadNewAd requests nothing; the view keeps the
 * listener it is handed and calls none by itself.
 */
package com.inmobi.androidsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class IMAdView extends TextView {

	public IMAdListener listener;

	public IMAdView(Context context, int adSize, String siteId) {
		super(context);
		setText("InMobi");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(0xff37474f);
	}

	public void setIMAdRequest(IMAdRequest request) {
	}

	public void setIMAdListener(IMAdListener listener) {
		this.listener = listener;
	}

	public void setRefreshInterval(int seconds) {
	}

	public void loadNewAd() {
	}
}
