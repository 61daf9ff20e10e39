/*
 * Shows one image ad. parseAd stores the image sources and link from the ad JSON, then loadImage
 * picks the source for the current orientation and fetches it, and layoutBanner shows it in a
 * WebView for a .gif or in an ImageView otherwise. loadImage must run before layoutBanner, which
 * reads the isGif, currentUrl and bitmap it sets. Taps on the view go to onClick and touches on
 * the WebView go to BannerTouchListener; both open linkUrl, after a scale animation when animate
 * is set.
 */
package jp.sylezo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

final class BannerView extends AdBaseView {

	private final String tag = "BannerView";
	private final Boolean debug = false;

	private ImageView imageView = null;
	private WebView webView = null;
	
	/**
	 * Read by the click and touch listeners when they open the link.
	 */
	String linkUrl = ""; 

	private String imageSrc = "";
	private String alterSrc = "";
	private Bitmap bitmap = null;

	private Boolean isGif = false;
	private String currentUrl = "";

	BannerView(Context context) {
		super(context);

		imageView = new ImageView(context);
		webView = new WebView(context);

		// touchListener is already set here, since field initializers run before the rest of the
		// constructor body.
		webView.setOnTouchListener(touchListener);

		setOnClickListener(this);
	}

	@Override
	final void loadImage() {
		try {

			if (orientation.equals("landscape"))
				currentUrl = alterSrc;
			else
				currentUrl = imageSrc;

			// The check is case-sensitive, so a URL ending in .GIF is decoded as a bitmap instead.
			isGif = currentUrl.endsWith(".gif");

			// This blocks on the network, so it must not run on the UI thread. A failed fetch or
			// decode leaves bitmap null.
			bitmap = null;
			if (!isGif) {
				InputStream in = new URL(currentUrl).openStream();
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			}

		} catch (MalformedURLException e) {
			if (debug) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			if (debug) {
				e.printStackTrace();
			}
		}

	}

	@Override
	final void layoutBanner() {
		super.layoutBanner();

		// Clears the children of any earlier layout so views do not stack; with no bitmap and no
		// GIF the banner stays empty.
		removeAllViews();

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);

		setLayoutParams(layoutParams);

		if (isGif) {
			webView.loadUrl(currentUrl);
			addView(webView, layoutParams);
		} else {
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
				addView(imageView, layoutParams);
			}
		}
	}

	@Override
	final void parseAd(String ad) throws JSONException {
		super.parseAd(ad);

		JSONObject adObject = new JSONObject(ad);

		imageSrc = adObject.getString("src");
		linkUrl = adObject.getString("href");
		// alter is read only in landscape; a missing src, href or alter throws JSONException.
		if (orientation.equals("landscape"))
			alterSrc = adObject.getJSONObject("alter").getString("src");
	}

	@Override
	public final void onClick(View v) {
		super.onClick(v);
		if (!animate)
			openUrl(linkUrl);
		else {
			ScaleAnimation animation = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f, 0, width / 2, 0, height / 2);
			animation.setDuration(1000);
			animation.setAnimationListener(new BannerAnimationListener(this));
			startAnimation(animation);
		}
	}

	OnTouchListener touchListener = new BannerTouchListener(this);
}
