/*
 * Stand-in for the mediba banner view (mediba.ad.sdk.android.openx, not the maker's code): a plain
 * placeholder view, "mediba" on a solid colour. start() requests nothing; the view keeps the
 * listener it is handed and calls none by itself.
 */
package mediba.ad.sdk.android.openx;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class MasAdView extends TextView {

	public MasAdListener listener;

	public MasAdView(Context context) {
		super(context);
		setText("mediba");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(0xff283593);
	}

	public void setAuid(String auid) {
	}

	public void setAdListener(MasAdListener listener) {
		this.listener = listener;
	}

	public void start() {
	}
}
