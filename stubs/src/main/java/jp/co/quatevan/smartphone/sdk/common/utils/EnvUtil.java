/*
 * Stand-in for QuateVan's common library (not the vendor's code): the SDK's run environment.
 */
package jp.co.quatevan.smartphone.sdk.common.utils;

import android.app.Activity;
import android.content.pm.ApplicationInfo;

import jp.co.quatevan.smartphone.sdk.common.log.MLog;

public class EnvUtil {

    /** Turns MLog's debug lines on for a debuggable app. */
    public static void setEnv(Activity activity) {
        MLog.debug = (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
