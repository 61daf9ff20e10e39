/*
 * Stand-in for AdStir's adapter base com.jalreza.AdViewAdapter (outside code, not the maker's): the
 * AdstirView that loads an adapter is its host; the adapter makes the network's view and reports
 * received/failed to the host.
 */
package com.jalreza;

import android.app.Activity;
import android.view.View;

public abstract class AdViewAdapter {
    AdstirView host;
    View view;

    protected abstract View createView(Activity activity);

    protected AdstirView getAdView() {
        return host;
    }

    public void notifyReceived() {
        if (host != null) {
            host.received(this);
        }
    }

    public void notifyFailed() {
        if (host != null) {
            host.failed(this);
        }
    }
}
