/*
 * Stand-in for AdStir's AdPapri banner view (com.jalreza.adp, not the maker's code): a plain
 * placeholder view, "AdPapri" on a solid colour. a() starts nothing; the view keeps the listener it
 * is handed and calls none by itself.
 */
package com.jalreza.adp;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdpapriView extends TextView {

	public i listener;

	public AdpapriView(Context context, String mediaId, int spotNo) {
		super(context);
		setText("AdPapri");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(0xff6a1b9a);
	}

	public void a() {
	}

	public void a(i listener) {
		this.listener = listener;
	}
}
