/*
 * Shows a web page listing other apps for a zone id taken from the launching Intent. onCreate
 * builds a vertical layout with an optional header holding a close button, opens a per-zone click
 * database and starts a ContentLoadTask for a comma-separated list. onRestart starts
 * MoreAppsIntentService and reloads the same list. onContentLoaded turns the list into per-ad
 * maps, finds which listed packages are installed, replaces the WebView and loads the page with
 * the installed ads' keys in the h parameter. The back key is swallowed while webLoading is true
 * and otherwise steps back through the WebView history.
 */
package jp.ralravex.MoreApps;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MoreAppsActivity extends Activity implements LoadListener {
	
	// ダイアログ
	ProgressDialog dialog = null;
	// 最初のPackageチェックをする際に使う変数
	List installedApps = null;
	// ゾーンID
	static String zoneId;
	// 読み込み中ダイアログ
	static ProgressDialog loadingDialog;
	// WebView
	WebView webView;
	// データベース
	public SQLiteDatabase database;
	// 広告IDごとのPackage、価格などの情報を保持しておく
	HashMap packageKeys;
	/**
	 * All three maps use the first field of each CSV record as key: packageKeys holds the package
	 * name, packagePrices the third field and packageExtras the fourth.
	 */
	HashMap packagePrices;
	HashMap packageExtras;
	// DBHELPER
	private ClickStatusDbHelper dbHelper;
	// RootLayout
	private LinearLayout rootLayout;
	// WebViewでページをロード中か。
	boolean webLoading;
	// UIの変数
	private boolean hasHeaderBar;
	private int backgroundColor;
	private String buttonText;
	private int backgroundResId;

	final void showErrorDialog(String title, String message) {
		AlertDialog.Builder dlBuilder = new AlertDialog.Builder(this);
		dlBuilder.setTitle(title);
		dlBuilder.setMessage(message);
		dlBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		dlBuilder.setPositiveButton("戻る", new MoreAppsExitListener(this));
		dlBuilder.setCancelable(false);
		dlBuilder.create().show();
	}

	// The one base address (scheme and host) of the wall, its CSV, its clicks and the ping.
	static String server() {
		// Read from a system property so the base address can be overridden at runtime, with a
		// fixed default; the list, page and ping URLs built here and in the service all start with
		// it.
		return System.getProperty("jp.ralravex.MoreApps.server", "http://ad.smaad.jp");
	}

	/**
	 * Returns capture group 1 of the first match and throws IllegalStateException when nothing
	 * matches; a pattern with no group makes group(1) throw IndexOutOfBoundsException.
	 */
	public static String extractGroup(String patternStr, String inputStr) {
		Pattern p = Pattern.compile(patternStr);
		Matcher m = p.matcher(inputStr);
		if(!m.find()) throw new IllegalStateException("No match found.");
		return m.group(1); 
	}

	@Override
	public final void onNetworkError() {
		showErrorDialog("エラー", "ネットワークに接続できません");
	}

	// 二回目以降の呼び出し
	@Override
	protected void onRestart() {
		// Starts the service before reloading, so recorded clicks for this zone are checked and
		// pinged each time the activity restarts.
		Intent svcIntent = new Intent(getApplication(), MoreAppsIntentService.class);
		svcIntent.putExtra("MoreAppsZoneId", zoneId);
		startService(svcIntent);
		super.onRestart();
		// コンテンツを再取得する
		new ContentLoadTask(this, this).execute(
				new String[] { server() + "/moreApps/dataCSV2.php?zoneId="
						+ zoneId + "&type=android"});
	}

	@Override
	public final void onContentLoaded(String content) {
		
		// 初期化
		packageKeys = new HashMap();
		packagePrices = new HashMap();
		packageExtras = new HashMap();
		// カンマ区切りのコンテンツを4項目ずつ分割する
		if (content != null && content.length() > 0) {
			String[] temp = content.split(",");
			// Reads records of four fields, and the i + 3 bound drops a trailing partial record:
			// with 10 fields, records start at 0 and 4, and fields 8 and 9 are ignored.
			for (int i = 0; i + 3 < temp.length; i = i + 4) {
				if (temp[i] != null && temp[i + 1] != null
						&& temp[i + 2] != null && temp[i + 3] != null) {
					// A repeated ad key overwrites the earlier record in all three maps.
					packageKeys.put(temp[i], temp[i + 1]);
					packagePrices.put(temp[i], temp[i + 2]);
					packageExtras.put(temp[i], temp[i + 3]);
				}
			}
		}
		// Create WebView
		WebView wv = new WebView(this);
		wv.setTag("MOREAPPS_WEB_VIEW");
		// The old WebView is removed before the new one is added, so a reload replaces the page
		// rather than stacking a second view.
		rootLayout.removeView(webView);
		rootLayout.addView(wv, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		// ハッシュ作成
		String hashes = new String();
		// The installed application list is fetched only when there are ads to match against.
		if (packageKeys.size() != 0) {
			// すべてのアプリを取得する
			installedApps = getPackageManager().getInstalledApplications(
					PackageManager.GET_META_DATA);
			Iterator it = packageKeys.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				// インストール済みのパッケージならハッシュに追加する
				for (int i = 0; i < installedApps.size(); i++) {
					// Each ad whose package name equals an installed package adds its key; with
					// keys a and b both installed, hashes becomes a-b, in HashMap iteration order.
					if (((String) packageKeys.get(key)).equals(((ApplicationInfo) installedApps
							.get(i)).packageName)) {
						if (hashes.length() == 0)
							hashes = hashes.concat(key);
						else
							hashes = hashes.concat("-" + key);
					}
				}
			}
		}

		// WebViewのインスタンスを取り出す
		webView = (WebView) rootLayout.findViewWithTag("MOREAPPS_WEB_VIEW");
		// webView now refers to the view just added, found by its tag, so back-key handling acts
		// on the new page.
		String url = server() + "/moreApps/2/" + zoneId + "/android/?h="
				+ hashes;
		// ハッシュが保存されているかのチェック用
		String debugStr = "WEB_VIEW URL: " + url;
		// Webviewをセット
		webView.setVerticalScrollbarOverlay(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		// Set before loadUrl so the back key is blocked from the start of loading;
		// dispatchKeyEvent reads this flag.
		webLoading = true;
		// urlをロード
		webView.loadUrl(url);
		// WebViewClient
		webView.setWebViewClient(new MoreAppsWebClient(this));

		// CloseButtonセット
		if (hasHeaderBar) {
			Button closeButton = (Button) rootLayout
					.findViewWithTag("MOREAPPS_CLOSE_BUTTON");
			// Only done when the header exists, because onCreate creates the close button under
			// the same flag.
			closeButton.setOnClickListener(new MoreAppsCloseListener(this));
		}
	}

	// キーイベント捕捉
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// While the page loads, the back key is consumed and does nothing; afterwards it
				// passes on to onKeyDown.
				if (!webLoading) {
					return super.dispatchKeyEvent(event);
				}
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// データベースを閉じる。
		if (dbHelper != null)
			dbHelper.close();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Intent受取
		Intent intent = this.getIntent();
		hasHeaderBar = intent.getBooleanExtra("HeaderBar", false);
		// 0xFF000000 is opaque black in ARGB, used when no colour extra is given.
		backgroundColor = intent.getIntExtra("BackgroundColor", 0xFF000000);
		// -1 means no background resource and is checked before setBackgroundResource below.
		backgroundResId = intent.getIntExtra("Background", -1);
		buttonText = intent.getStringExtra("ButtonText");
		if (buttonText == null || buttonText.length() == 0) {
			buttonText = "閉じる";
		}
		zoneId = intent.getStringExtra("MoreAppsZoneId");
		// Without a zone id no layout, database or load task is created and only the error dialog
		// is shown, so rootLayout and webView stay null.
		if (zoneId == null) {
			showErrorDialog("エラー", "ZONE_IDが設定されていません");
		} else {
			// Content
			rootLayout = new LinearLayout(this);
			setContentView(rootLayout);
			rootLayout.setOrientation(LinearLayout.VERTICAL);

			// create header
			if (hasHeaderBar) {
				LinearLayout header = new LinearLayout(this);
				header.setOrientation(LinearLayout.VERTICAL);
				header.setBackgroundColor(backgroundColor);
				if (backgroundResId != -1) {
					header.setBackgroundResource(backgroundResId);
				}
				header.setGravity(Gravity.RIGHT);
				rootLayout.addView(header, new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				Button closeButton = new Button(this);
				closeButton.setTag("MOREAPPS_CLOSE_BUTTON");
				closeButton.setText(buttonText);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 0, 0, -5);
				closeButton.setLayoutParams(params);
				header.addView(closeButton);
			}
			// データベースを開く。
			dbHelper = new ClickStatusDbHelper(this, "moreapps_" + zoneId);
			// The database name carries the zone id, the same name the service opens, so both work
			// on one per-zone store.
			database = dbHelper.getWritableDatabase();

			// ContentLoadTask
			new ContentLoadTask(this, this)
					.execute(new String[] { server() + "/moreApps/dataCSV2.php?zoneId="
							+ zoneId + "&type=android" });
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView history first; with no history left, the default handling
		// closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
