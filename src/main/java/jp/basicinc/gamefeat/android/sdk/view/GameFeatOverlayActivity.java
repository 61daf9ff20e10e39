/*
 * Shows a full-window overlay that reads an HTML template from the app's assets, fills in its two
 * image placeholders according to the display mode passed in the launching intent, and renders the
 * result in a WebView without scrolling or zoom. Any link the page navigates to closes the
 * activity, and a link whose URL contains "click" first calls the controller's show. The WebView
 * is kept centered at a 640:960 or 960:640 aspect ratio by resize, which runs on create, resume
 * and configuration change.
 */
package jp.basicinc.gamefeat.android.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;

public class GameFeatOverlayActivity extends Activity {
	public static String DISPLAY_MODE = "display_mode";
	public static int DISPLAY_PORTRAIT = 0;
	public static int DISPLAY_LANDSCAPE = 1;

	private WebView mWv;
	/**
	 * Holds DISPLAY_PORTRAIT or DISPLAY_LANDSCAPE; it picks both the placeholder images and the
	 * aspect ratio in resize.
	 */
	private int displayMode;

	GameFeatAppController appController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		appController = GameFeatAppController.getIncetance(this);

		// This has to run before setContentView, or the platform rejects the window feature
		// request.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		Intent intent = getIntent();
		// Any value other than DISPLAY_LANDSCAPE, including a missing extra, is treated as
		// portrait.
		displayMode = intent.getIntExtra(DISPLAY_MODE,
				GameFeatOverlayActivity.DISPLAY_PORTRAIT);

		String text = "";
		try {
			InputStream in = getResources().getAssets()
					.open("gamefeat_overlay.html");
			InputStreamReader inputStreamReader = new InputStreamReader(in);
			BufferedReader bufReader = new BufferedReader(inputStreamReader);
			StringBuilder builder = new StringBuilder();
			String line = null;

			// readLine drops line breaks, so the template is joined into one line; if the asset
			// can't be read, text stays empty.
			while ((line = bufReader.readLine()) != null) {
				builder.append(line);
			}
			text = builder.toString();
			in.close();
		} catch (Exception e) {
		}

		RelativeLayout rl = new RelativeLayout(this);

		mWv = new WebView(this);

		WebViewClient webViewClient = new WebViewClient() {
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			public void onPageFinished(WebView view, String url) {
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
			}

			// Matching is by substring anywhere in the URL, and every navigation ends with finish
			// and returns true, so the WebView never loads another page.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.indexOf("click") >= 0) {
					GameFeatAppController.show(GameFeatOverlayActivity.this);
				} else if (url.indexOf("close") >= 0) {
				}
				finish();
				return true;
			}

			public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
			}

		};

		WebChromeClient chromeClient = new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
			}
		};

		mWv.getSettings().setUserAgentString(
				GameFeatAppController.getUserAgent());
		mWv.setWebViewClient(webViewClient);
		mWv.setWebChromeClient(chromeClient);
		mWv.setVerticalScrollbarOverlay(true);
		mWv.setHorizontalScrollbarOverlay(true);
		mWv.setVerticalScrollBarEnabled(false);
		mWv.setHorizontalScrollBarEnabled(false);
		mWv.getSettings().setSupportZoom(false);
		mWv.getSettings().setJavaScriptEnabled(true);
		mWv.getSettings().setLoadWithOverviewMode(true);

		mWv.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// WebViewのスクロール禁止
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		});

		if (displayMode == GameFeatOverlayActivity.DISPLAY_LANDSCAPE) {
			// The base URL set below makes this bare file name resolve to a bundled asset image.
			text = text.replaceAll("%defalut_img", "gamefeat_overlay_l.png");
			text = text.replaceAll("%load_img", appController
					.getOverlayUrl(960, 640));
		} else {
			text = text.replaceAll("%defalut_img", "gamefeat_overlay_p.png");
			text = text.replaceAll("%load_img", appController
					.getOverlayUrl(640, 960));
		}

		// Using the asset folder as base URL lets relative references in the template load from
		// assets.
		mWv.loadDataWithBaseURL("file:///android_asset/", text, "text/html",
				"utf-8", null);

		rl.addView(mWv);
		// This has to come after mWv is created, because resize sets its layout parameters.
		resize();
		setContentView(rl);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		params.height = WindowManager.LayoutParams.FILL_PARENT;
		getWindow().setAttributes(params);
		getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.FILL_PARENT);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The screen size may have changed while paused, so the WebView is sized again.
		resize();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		resize();
	}

	private void resize() {
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();

		// ステータスバーの高さ
		int sbase = (int) Math.ceil(25 * metrics.density);

		Display disp = wm.getDefaultDisplay();
		int dispW = disp.getWidth();
		int dispH = disp.getHeight();
		int w = 0, h = 0;

		// The screen's short side sets one dimension and the other follows the mode's ratio; e.g.
		// portrait mode on a 1080x1920 screen at density 3 gives sbase 75, w 930, h 960*930/640 =
		// 1395.
		if (displayMode == GameFeatOverlayActivity.DISPLAY_LANDSCAPE) {
			if (dispW > dispH) {
				// 横向きの画面
				h = dispH - (sbase * 2);
				w = 960 * h / 640;
			} else {
				// 縦向きの画面
				w = dispW - (sbase * 2);
				h = 640 * w / 960;
			}
		} else {
			if (dispW > dispH) {
				// 横向きの画面
				h = dispH - (sbase * 2);
				w = 640 * h / 960;
			} else {
				// 縦向きの画面
				w = dispW - (sbase * 2);
				h = 960 * w / 640;
			}
		}

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		mWv.setLayoutParams(lp);
	}
}
