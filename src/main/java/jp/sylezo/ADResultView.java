package jp.sylezo;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.RelativeLayout;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * AdResult's banner. a(String) sets the site id, a(a) the listener, and a() fetches the site's ad
 * (GET {server}/ad?sid=..., a JSON object that BannerView reads) off the UI thread and shows it. The
 * listener hears only of a failure: a() when the server has no ad (a status other than 200 or an
 * empty body), b() when the ad could not be fetched or read.
 */
public class ADResultView extends RelativeLayout {

	private String sId = "";
	private a listener;

	public ADResultView(Context context) {
		super(context);
	}

	public void a(String sId) {
		this.sId = sId;
	}

	/** Takes no setting: the banner needs only its site id and listener. */
	public void b() {
	}

	public void a(a listener) {
		this.listener = listener;
	}

	/** Fetches the ad and shows it; must be called on the UI thread. */
	public void a() {
		final BannerView banner = new BannerView(getContext());
		// The listener is called on the background thread; only the view changes in onPostExecute
		// run on the UI thread.
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					String ad = fetch();
					if (ad == null) {
						if (listener != null)
							listener.a();
						return false;
					}
					// loadImage swallows fetch errors, so a failed image still returns true and
					// adds an empty banner.
					banner.parseAd(ad);
					banner.loadImage();
					return true;
				} catch (Exception e) {
					if (listener != null)
						listener.b();
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean shown) {
				if (shown) {
					banner.layoutBanner();
					addView(banner);
				}
			}
		}.execute();
	}

	/** @return the ad's JSON, or null when the server has none */
	private String fetch() throws Exception {
		// The jp.sylezo.server system property overrides the server base.
		String server = System.getProperty("jp.sylezo.server", "https://ad.adresult.example");
		HttpURLConnection connection = (HttpURLConnection) new URL(server + "/ad?sid=" + URLEncoder.encode(sId, "UTF-8")).openConnection();
		try {
			if (connection.getResponseCode() != 200)
				return null;
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at end of stream; the > 0 test also stops on a zero-length read.
			for (int n; (n = in.read(buffer)) > 0;)
				body.write(buffer, 0, n);
			in.close();
			// An empty body counts as no ad, the same as a status other than 200.
			return body.size() == 0 ? null : body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
