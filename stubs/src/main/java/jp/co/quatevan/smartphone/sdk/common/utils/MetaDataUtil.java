/*
 * Stand-in for QuateVan's common library (not the vendor's code): reads the app's manifest meta-data.
 */
package jp.co.quatevan.smartphone.sdk.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MetaDataUtil {

    /**
     * @return the int meta-data under key as text, or "" when the app has no such key (never null)
     */
    public static String getInt(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            if (metaData != null && metaData.containsKey(key)) {
                return String.valueOf(metaData.getInt(key));
            }
        }
        catch (PackageManager.NameNotFoundException e) {
            // no application info: no value
        }
        return "";
    }
}
