/*
 * Shows one web page in a WebView, with a loading spinner that hides when the page finishes or
 * fails. A subclass sets layoutId and url, and may set webViewClient, before this onCreate runs.
 * The layout must provide webView and may provide webViewLoading. http, https and market links
 * open in an outside activity, and other schemes load in place.
 */
package jp.co.ixvomex.solitaire.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import jp.co.ixvomex.princesspuzzle.R;
import jp.co.ixvomex.solitaire.util.MyHelpers;

public class WebActivity extends SolitaireBaseActivity {
  /**
   * Must be set before onCreate, which inflates this layout and then loads url.
   */
  public int layoutId;
  public String url;
  public DefaultWebViewClient webViewClient;

  /**
   * Declared final, so subclasses keep the base screen setup as it is.
   */
  @Override
  public final void initScreen() {
    super.initScreen();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(layoutId);
    
    WebView webView = (WebView) findViewById(R.id.webView);
    webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    if (null == webViewClient) {
      webViewClient = new DefaultWebViewClient();
    }
    // The spinner is attached even to a client supplied by a subclass. The callbacks tolerate a
    // null spinner.
    webViewClient.progressBar = (ProgressBar) findViewById(R.id.webViewLoading);
    webView.setWebViewClient(webViewClient);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.loadUrl(url);
  }

  public class DefaultWebViewClient extends WebViewClient {
    public ProgressBar progressBar;

    public DefaultWebViewClient() {
      super();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      if (null != this.progressBar) {
        this.progressBar.setVisibility(View.GONE);
      }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
        String failingUrl) {
      String message = String.format("%d %s %s", errorCode, description,
          failingUrl);
      // Every error shows the same fixed message whatever the code, then hides the spinner as a
      // finished load would.
      MyHelpers.showMessage("ページを開けません。");
      if (null != this.progressBar) {
        this.progressBar.setVisibility(View.GONE);
      }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Web and market links open outside, anything else stays in this view
      if (url.startsWith("http://") || url.startsWith("https://")
          || url.startsWith("market://")) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        WebActivity.this.startActivity(intent);
      } else {
        view.loadUrl(url);
      }
      // Returning true in both branches means this client handles every navigation itself.
      return true;
    }
  }

}
