/*
 * Stand-in for QuateVan's common library (not the vendor's code): the SDK's settings, read from the
 * plain file assets/quatevan/settings.properties that the app ships.
 */
package jp.co.quatevan.smartphone.sdk.common.utils;

import android.app.Activity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import jp.co.quatevan.smartphone.sdk.common.log.MLog;

public class SettingsUtil {

    static final String FILE = "quatevan/settings.properties";

    /** system property that, when set, replaces the scheme and host of the settings' URLs */
    static final String SERVER = "jp.co.quatevan.smartphone.vasco.sdk.server";

    private static final Properties settings = new Properties();

    /** Reads the settings file once. */
    public static synchronized void load(Activity activity) {
        if (!settings.isEmpty()) {
            return;
        }
        try {
            InputStream in = activity.getAssets().open(FILE);
            settings.load(in);
            in.close();
        }
        catch (IOException e) {
            MLog.e("cannot read " + FILE, e);
        }
    }

    /** @return the setting under key (a URL gets the server setting's scheme and host), or null */
    public static String get(String key) {
        String value = settings.getProperty(key);
        String server = System.getProperty(SERVER);
        if (value != null && server != null) {
            value = value.replaceFirst("^[a-z]+://[^/]+", server);
        }
        return value;
    }
}
