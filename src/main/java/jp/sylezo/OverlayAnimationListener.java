/*
 * Once the overlay's zoom animation ends, opens the URL that the web client stored on the overlay
 * before starting it.
 */
package jp.sylezo;

import android.view.animation.Animation;

final class OverlayAnimationListener implements Animation.AnimationListener {
    final OverlayWebClient webClient;

    OverlayAnimationListener(OverlayWebClient webClient) {
        this.webClient = webClient;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.webClient.overlay.openUrl(this.webClient.overlay.pendingUrl);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
