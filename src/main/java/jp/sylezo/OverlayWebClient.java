/*
 * Intercepts each link the overlay's web view tries to load and hands it to the overlay instead,
 * optionally after a one-second zoom.
 */
package jp.sylezo;

import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class OverlayWebClient extends WebViewClient {
    final AdOverlayView overlay;

    public OverlayWebClient(AdOverlayView overlay) {
        this.overlay = overlay;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Stored on the overlay so the animation listener can open it when the zoom ends.
        this.overlay.pendingUrl = url;
        if (this.overlay.zoomOnClick) {
            // Zoom the overlay around its center before opening the url
            ScaleAnimation animation = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f, 0, (float) (this.overlay.viewWidth / 2), 0, (float) (this.overlay.viewHeight / 2));
            // The pivot uses absolute coordinates (type 0) at half the overlay size; integer
            // division rounds down, e.g. width 321 gives 160.
            animation.setDuration(1000);
            animation.setAnimationListener(new OverlayAnimationListener(this));
            this.overlay.startAnimation(animation);
        } else {
            this.overlay.openUrl(this.overlay.pendingUrl);
        }
        // Returning true stops the web view from loading the URL itself.
        return true;
    }
}
