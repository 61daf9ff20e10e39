/*
 * Stand-in for the AdMaker banner view (jp.co.nobot.libAdMaker, not the maker's code): a plain
 * placeholder view, "AdMaker" on a solid colour. Fields a and b hold the site and zone ids; d()
 * starts nothing; the view keeps the listener it is handed and calls none by itself.
 */
package jp.co.nobot.libAdMaker;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class libAdMaker extends TextView {

	public String a;
	public String b;
	public AdMakerListener listener;

	public libAdMaker(Context context) {
		super(context);
		setText("AdMaker");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(0xffef6c00);
	}

	public void a(String url) {
	}

	public void a(AdMakerListener listener) {
		this.listener = listener;
	}

	public void d() {
	}
}
