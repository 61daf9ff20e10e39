/*
 * Stand-in for the Jumptap banner view (com.jumptap.adtag, not the maker's code): a plain
 * placeholder view, "Jumptap" on a solid colour. It requests nothing, keeps the listener it is
 * handed and calls none by itself.
 */
package com.jumptap.adtag;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.jumptap.adtag.g.f;

public class JtAdView extends TextView {

	public j listener;

	public JtAdView(Context context, k settings) throws f {
		super(context);
		setText("Jumptap");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(0xffc62828);
	}

	public void a(j listener) {
		this.listener = listener;
	}
}
