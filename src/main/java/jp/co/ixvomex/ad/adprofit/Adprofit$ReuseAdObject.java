package jp.co.ixvomex.ad.adprofit;

import android.view.View;
import android.widget.LinearLayout;

/**
 * The ad view kept for rotation, with the layout params it was added with (null when it was added
 * without any).
 */
class Adprofit$ReuseAdObject {
	
	Adprofit$ReuseAdObject(View view) {
		// With null params, show() re-adds the view with addView(v) and the container's default
		// params.
		this(view, null);
	}
	
	Adprofit$ReuseAdObject(View view, LinearLayout.LayoutParams params) {
		this.view = view;
		this.params = params;
	}
	final View view;
	final LinearLayout.LayoutParams params;
}
