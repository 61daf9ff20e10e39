/*
 * Shows the help page in a web view with an ad below it. onCreate picks the help URL and layout
 * and builds a HelpWebViewClient that may carry a link taken from the "linkStr" extra. All three
 * are handed to WebActivity before its own setup runs. When the page finishes loading, the client
 * calls the page's show() script with that link. The ad is stopped on pause, and a saved play
 * state is restored only when the screen was opened from play.
 */
package jp.co.ixvomex.solitaire.activities;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import jp.co.ixvomex.ad.adprofit.Adprofit;
import jp.co.ixvomex.princesspuzzle.R;
import jp.co.ixvomex.solitaire.ad.Ad;
import jp.co.ixvomex.solitaire.games.ThreeMatchModeSettings;
import jp.co.ixvomex.solitaire.util.MyHelpers;

public class HelpActivity extends WebActivity
{
	public @Override final int getScreenBgm()
	{
		// Outside play mode the default tune is used; during play the current mode settings
		// choose the tune.
		return !isPlayGame ? R.raw.bgm_default : ThreeMatchModeSettings.getInstance().getThemeMusicId();
	}
	
	/**
	 * Null until onStartAd runs, which is why onPause checks it.
	 */
	Adprofit adprofit;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		url = getResources().getString(R.string.help_url);
		layoutId = R.layout.help;
		final HelpWebViewClient client = new HelpWebViewClient(this);
		String linkStr = getIntent().getStringExtra("linkStr");
		if(linkStr != null)
		{
			client.linkUrl = linkStr;
		}
		webViewClient = client;
		
		super.onCreate(savedInstanceState);
	
		TextView titleTv = (TextView)findViewById(R.id.title);
		titleTv.setText("Help");
		
		// onStartAd is looked up by name and called through MyHelpers rather than directly.
		MyHelpers.invokeMethod(this, MyHelpers.findMethod(this, "onStartAd", new Class[0]));
		
		isPlayGame = getIntent().getBooleanExtra("isPlayGame", false);
	}
	
	public void onStartAd()
	{
		adprofit = Ad.createAdProfit();
		adprofit.show(this, (ViewGroup)findViewById(R.id.adContainer));
	}
	
	@Override
	public void onPause()
	{
		if(adprofit != null)
		{
			adprofit.stop();
		}
		super.onPause();
	}

	@Override
	public void onRestoreInstanceState(Bundle    savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		if(isPlayGame)
		{
			restorePlayState();
		}
	}

	public static class HelpWebViewClient extends WebActivity.DefaultWebViewClient
	{
		final HelpActivity activity;
		public String linkUrl = null;
		public HelpWebViewClient(HelpActivity activity)
		{
			// DefaultWebViewClient is an inner class of WebActivity, so its constructor needs the
			// enclosing activity given explicitly.
			activity.super();
			this.activity = activity;
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			// A zero colour is fully transparent, so the layout shows through the page; layer
			// types exist only from Honeycomb on.
			view.setBackgroundColor(0);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				view.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
			}
		}
		@Override
		public void onPageFinished(WebView view, String url)
		{
			if(progressBar != null)
			{
				progressBar.setVisibility(View.GONE);
			}
			if(linkUrl != null)
			{
				// escape the link so it stays inside the quoted script argument
				String escaped = linkUrl.replace("\\", "\\\\").replace("'", "\\'");
				view.loadUrl(String.format("javascript:show('%s');", escaped));
			}
		}
	}
}
