/*
 * Relays RTB view callbacks for a received ad or a failed load to the RtbViewAdapter given at
 * construction, through its matching notify method.
 */
package com.jalreza.rtb_adapter;

import com.jalreza.rtb.RTBViewListener;

final class RtbListenerAdapter implements RTBViewListener {
    final RtbViewAdapter adapter;

    RtbListenerAdapter(RtbViewAdapter viewAdapter) {
        adapter = viewAdapter;
    }

    @Override
    public final void onReceived() {
        adapter.notifyReceived();
    }

    @Override
    public final void onFailed() {
        adapter.notifyFailed();
    }
}
