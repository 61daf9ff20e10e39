package jp.co.ixvomex.solitaire.activities;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;

public class HelpActivity$HelpWebViewClient extends WebActivity.DefaultWebViewClient
{
	final HelpActivity activity;
	public String linkUrl = null;
	public HelpActivity$HelpWebViewClient(HelpActivity activity)
	{
		activity.super();
		this.activity = activity;
	}
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		// Transparent background lets the activity layout show behind the page.
		view.setBackgroundColor(0);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			// Software layers exist only from Honeycomb on; older devices skip the call.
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
			// Runs only after the page finished loading, so the page's show function is defined
			// when this call arrives.
			view.loadUrl(String.format("javascript:show('%s');", escaped));
		}
	}
}
