/*
 * Stand-in for AdStir's helpers com.jalreza.util.Util (outside code, not the maker's): the network
 * check, and the table of SDKs the core can mediate here: the RTB adapter this project carries (sdk 1)
 * and the core's own fallback ad (sdk 27, no adapter class).
 */
package com.jalreza.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalreza.sdk_data.SdkData;

import java.util.HashMap;
import java.util.Map;

public final class Util {
    public static boolean isNetworkConnected(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static Map<Integer, SdkData> createSdkMap() {
        Map<Integer, SdkData> map = new HashMap<Integer, SdkData>();
        map.put(1, new SdkData("RTB", 1, "1.0", "com.jalreza.rtb_adapter.RtbViewAdapter"));
        map.put(27, new SdkData("AdStir", 27, "1.4.2", null));
        return map;
    }
}
