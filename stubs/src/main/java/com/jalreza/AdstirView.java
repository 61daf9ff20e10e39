/*
 * Stand-in for AdStir's ad view com.jalreza.AdstirView (outside code, not the maker's): a placeholder,
 * "AdStir" on a solid blue-grey, holding the media id and spot. Like the core it loads an adapter by class
 * name and shows the view the adapter makes; it drops that view when the adapter reports a failure.
 */
package com.jalreza;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdstirView extends LinearLayout {
    private final String mediaId;
    private final int spot;

    public AdstirView(Activity activity, String mediaId, int spot) {
        super(activity);
        this.mediaId = mediaId;
        this.spot = spot;
        setBackgroundColor(Color.rgb(0x37, 0x47, 0x4f));
        TextView label = new TextView(activity);
        label.setText("AdStir");
        label.setTextColor(Color.WHITE);
        addView(label);
    }

    public String getMediaId() {
        return mediaId;
    }

    public int getSpot() {
        return spot;
    }

    /** Makes the adapter named className and shows its view; null if the class can't be made. */
    public AdViewAdapter load(Activity activity, String className) {
        try {
            AdViewAdapter adapter = (AdViewAdapter) Class.forName(className).getDeclaredConstructor().newInstance();
            adapter.host = this;
            adapter.view = adapter.createView(activity);
            if (adapter.view != null) {
                addView(adapter.view);
            }
            return adapter;
        } catch (ReflectiveOperationException e) {
            Log.w("AdstirView", "no adapter " + className, e);
            return null;
        }
    }

    void received(AdViewAdapter adapter) {
        Log.d("AdstirView", "received " + adapter.getClass().getName());
    }

    void failed(AdViewAdapter adapter) {
        Log.d("AdstirView", "failed " + adapter.getClass().getName());
        removeView(adapter.view);
    }
}
