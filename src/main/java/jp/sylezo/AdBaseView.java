package jp.sylezo;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the ad views: reads the fields every ad shares, sizes the view at 320x50 dp and opens links.
 * parseAd and loadImage may use the network, so they run off the UI thread; layoutBanner runs on it.
 */
abstract class AdBaseView extends RelativeLayout implements View.OnClickListener {

	String orientation = "portrait";
	int width;
	int height;

	/** Zoom before opening the link on a click ("animate" in the ad). */
	boolean animate = false;

	AdBaseView(Context context) {
		super(context);
	}

	/**
	 * Orientation is fixed at parse time; a later rotation does not change which source loadImage
	 * uses.
	 */
	void parseAd(String ad) throws JSONException {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			orientation = "landscape";
		else
			orientation = "portrait";
		animate = new JSONObject(ad).optBoolean("animate");
	}

	void loadImage() {
	}

	/**
	 * 320x50 dp in pixels; at density 2.0 this is 640x100. The casts truncate.
	 */
	void layoutBanner() {
		float density = getResources().getDisplayMetrics().density;
		width = (int) (320 * density);
		height = (int) (50 * density);
	}

	void openUrl(String url) {
		getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public void onClick(View v) {
	}
}
