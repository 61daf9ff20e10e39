/*
 * Writes info and error messages to the Android log under one tag. Each is written only when the
 * level constant taken from LogConfig is at or below that severity's value. With level 2, INFO,
 * both kinds are printed; with level 4, ERROR, only errors are.
 */
package net.talterel.sdk.util;

import android.util.Log;

import net.talterel.sdk.LogConfig;

/**
 * ロギングを行うクラスです。設定されたログレベル以上のメッセージを出力します。
 * WARNING と DEBUG のログは出力しません。
 */
public final class Logger implements LogConfig {
    public static void logWarning() {
        final int lv = level;
        final int comparisonValue = LogLevel.WARNING.getValue();
    }

    public static void logInfo(final String msg) {
        if (level <= LogLevel.INFO.getValue()) {
            Log.i("ADCROPSSDK", msg);
        }
    }

    public static void logError(final String msg, final Throwable e) {
        if (level <= LogLevel.ERROR.getValue()) {
            Log.e("ADCROPSSDK", msg, e);
        }
    }

    public static void logDebug() {
        final int lv = level;
        final int comparisonValue = LogLevel.DEBUG.getValue();
    }

    public static void logErrorMessage(final String errorMessage) {
        if (level <= LogLevel.ERROR.getValue()) {
            Log.e("ADCROPSSDK", errorMessage);
        }
    }
}
