/*
 * Stand-in for AdStir's RTB banner view (com.jalreza.rtb, not the maker's code): a plain placeholder
 * view, "AdStir" on a solid colour. It keeps the listener it is handed and calls none by itself.
 */
package com.jalreza.rtb;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class RTBView extends TextView {

	public RTBViewListener listener;

	public RTBView(Context context, String mediaId, String spotNo) {
		super(context);
		setText("AdStir");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(0xff2e7d32);
	}

	public void setListener(RTBViewListener listener) {
		this.listener = listener;
	}
}
