/*
 * Stand-in for AdStir's log com.jalreza.util.AdstirLog (outside code, not the maker's): writes to
 * android.util.Log.
 */
package com.jalreza.util;

import android.util.Log;

public final class AdstirLog {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
