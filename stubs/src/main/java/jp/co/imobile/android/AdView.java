/*
 * Stand-in for the i-mobile banner view (jp.co.imobile.android, not the maker's code): a plain
 * placeholder view, "i-mobile" on a solid colour, inflated from a layout. It keeps the listener it
 * is handed and calls none by itself.
 */
package jp.co.imobile.android;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	public c listener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("i-mobile");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(0xff558b2f);
	}

	public void a(c listener) {
		this.listener = listener;
	}
}
