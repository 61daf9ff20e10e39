/*
 * Stand-in for the nend banner view (net.nend.android, not the maker's code): a plain placeholder
 * view, "nend" on a solid colour. It keeps the listener it is handed and calls none by itself.
 */
package net.nend.android;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class NendAdView extends TextView {

	public NendAdListener listener;

	public NendAdView(Context context, int spotId, String apiKey) {
		super(context);
		setText("nend");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(0xff00838f);
	}

	public void a(NendAdListener listener) {
		this.listener = listener;
	}
}
