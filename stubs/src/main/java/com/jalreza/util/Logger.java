/*
 * Stand-in for AdStir's logger com.jalreza.util.Logger (outside code, not the maker's): writes to
 * android.util.Log.
 */
package com.jalreza.util;

import android.util.Log;

public final class Logger {
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debug(String tag, String message, Throwable throwable) {
        Log.d(tag, message, throwable);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
