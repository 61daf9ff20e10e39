/*
 * Stand-in for the AMoAd banner view (jp.co.cyberagent, not the maker's code): a plain placeholder
 * view, "AMoAd" on a solid colour. c(), b() and a() set up and start nothing; the view keeps the
 * listener it is handed and calls none by itself.
 */
package jp.co.cyberagent;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AMoAdView extends TextView {

	public a listener;

	public AMoAdView(Context context) {
		super(context);
		setText("AMoAd");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(0xffad1457);
	}

	public void c() {
	}

	public void b() {
	}

	public void a(String sid) {
	}

	public void a(a listener) {
		this.listener = listener;
	}

	public void a() {
	}
}
