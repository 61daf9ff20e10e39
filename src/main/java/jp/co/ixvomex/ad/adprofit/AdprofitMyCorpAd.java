package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.webkit.WebView;

import jp.co.ixvomex.ad.util.FileDownloader;
import jp.co.ixvomex.ad.util.MyHelpers;

/**
 * The company's own ad, shown in a web view. Its file comes from the same server as Adprofit's
 * config, keyed by the ad key; each line is "zoneId<TAB>url", and the url of this zone is loaded
 * into the web view. Without a file or a line for the zone the web view is left as it is.
 */
public class AdprofitMyCorpAd {
	
	private String adKey;
	private String zoneId;
	private String url;
	private boolean started;
	private WebView webView;
	
	public AdprofitMyCorpAd(String adKey) {
		this.adKey = adKey;
	}
	
	public final void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}
	
	public final void init() {
		// Clears the url too, so show() stays a no-op until prepare() runs again.
		url = null;
		started = false;
		webView = null;
	}
	
	public final void prepare() {
		url = String.format(Adprofit.TSV_URL, Adprofit.getServer(), adKey);
	}
	
	public final void start() {
		started = true;
	}
	
	public final void show(Activity activity, WebView webView) {
		// Needs start() and prepare() after the last init(). The web view is kept for the download
		// callback.
		if (false == started || url == null || webView == null) {
			return;
		}
		this.webView = webView;
		FileDownloader downloader = new FileDownloader();
		downloader.listener = this;
		// findMethod throws if onFinishDownload is renamed or its parameter types change.
		downloader.callback = MyHelpers.findMethod(this, "onFinishDownload", new Class[]{String.class, Object.class});
		downloader.download(url, activity);
	}
	
	public void onFinishDownload(String result, Object obj) {
		// The first line whose first field equals zoneId wins, and a null zoneId matches nothing.
		// The zone field is not trimmed, but trim() drops a trailing \r from the url.
		for (String line : result.split("\n")) {
			String[] strings = line.split("\t");
			if (strings.length >= 2 && strings[0].equals(zoneId) && webView != null) {
				webView.loadUrl(strings[1].trim());
				return;
			}
		}
	}
}
