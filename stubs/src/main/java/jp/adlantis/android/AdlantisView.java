/*
 * Stand-in for the AdLantis banner view (jp.adlantis.android, not the maker's code): a plain
 * placeholder view, "AdLantis" on a solid colour, inflated from a layout.
 */
package jp.adlantis.android;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdlantisView extends TextView {

	public AdlantisView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("AdLantis");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(0xff4e342e);
	}
}
