/*
 * Stand-in for QuateVan's common library (not the vendor's code): log wrapper over android.util.Log.
 */
package jp.co.quatevan.smartphone.sdk.common.log;

import android.util.Log;

/**
 * Logs under the tag "QuateVan"; debug lines only while EnvUtil has found a debuggable app.
 */
public class MLog {

    static final String TAG = "QuateVan";

    /** set by EnvUtil.setEnv */
    public static boolean debug = false;

    public static void d(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void e(String message, Throwable e) {
        Log.e(TAG, message, e);
    }
}
