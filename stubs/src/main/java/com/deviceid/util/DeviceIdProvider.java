/*
 * Stand-in for the outside device-id library com.deviceid.util (not the library itself): gives a stable
 * id of this device, the system's ANDROID_ID, or where the system has none, a random id kept in this
 * app's preferences. Never null.
 */
package com.deviceid.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public final class DeviceIdProvider {
    private final Context context;

    private DeviceIdProvider(Context context) {
        this.context = context;
    }

    /** The user agent is accepted as the callers pass it; this stand-in does not need it. */
    public static DeviceIdProvider create(Context context, String userAgent) {
        return new DeviceIdProvider(context.getApplicationContext());
    }

    public String getId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || "".equals(id)) {
            SharedPreferences prefs = context.getSharedPreferences("com.deviceid.util", Context.MODE_PRIVATE);
            id = prefs.getString("id", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString("id", id).commit();
            }
        }
        return id;
    }
}
