/*
 * Keeps one encoded ConversionData record per article ID in a private SharedPreferences file and
 * decides when each record is reported. saveConversionData builds a record from an AdData.
 * updateInstalledFlag and isConverted read a record back, and storeConversion writes it.
 * sendPendingConversions walks every stored record. It skips records already sent or whose package
 * is not installed yet, and holds paid records until a wait after first install. It then either
 * marks a record sent locally or starts a ConversionTask for it. Every method here except
 * isConverted is static synchronized on the class, so those calls never interleave.
 */
package net.talterel.sdk.conversion;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import net.talterel.sdk.LogConfig;
import net.talterel.sdk.data.AdData;
import net.talterel.sdk.data.ConversionData;
import net.talterel.sdk.task.ConversionTask;
import net.talterel.sdk.util.DeviceInfo;
import net.talterel.sdk.util.Logger;
import net.talterel.sdk.util.ObjectStringCodec;
import net.talterel.sdk.util.StringUtils;

/**
 * The controller for handling conversions.
 */
public final class ConversionController implements LogConfig {

    /**
     * Name of the preferences file; each key is an article ID and each value a record encoded by
     * ObjectStringCodec.
     */
    private static final String TALTEREL_CONVERSION_DATA = "__TALTEREL_CONVERSION_DATA__";
    /**
     * Minutes a paid record must wait after its stamped first install time before it may be sent.
     */
    private static final int PAID_APP_INSTALL_CHECK_MINUTES = 15;

    /**
     * Sends all pending conversions.
     */
    public static synchronized void sendPendingConversions() {
        Logger.logDebug();
        // Every value is cast to String below, so entries are expected to be strings written by
        // storeConversion.
        Map<String, ?> conversionLogs = DeviceInfo.getContext().getSharedPreferences(
                TALTEREL_CONVERSION_DATA, Context.MODE_PRIVATE).getAll();

        for (Map.Entry<String, ?> entry : conversionLogs.entrySet()) {
            Object value = entry.getValue();
            try {
                // A ClassNotFoundException while decoding is logged and only this entry is
                // skipped; the loop goes on with the next record.
                ConversionData data = (ConversionData) ObjectStringCodec.decodeObject((String) value);
                String message = "cv obj:" + data.toString();
                Logger.logDebug();

                if (data.isConversionSent()) {
                    // already sent
                    continue;
                }
                // A record saved before its app was present is rechecked on each pass; the flag is
                // set on this decoded copy and reaches storage only where a later branch calls
                // storeConversion.
                if (!data.isInstalled()) {
                    boolean installed = DeviceInfo.isPackageInstalled(data.getPackageName());
                    if (installed) {
                        data.setInstalled(installed);
                    } else {
                        // not installed yet, check again later
                        continue;
                    }
                }
                // A paid record needs at least two passes once installed: the first stamps the
                // install time, stores it and stops, and a later one sends only after the wait.
                if (data.getPrice() > 0) {
                    if (data.getFirstInstallTime() == 0) {
                        // set first install time
                        data.setFirstInstallTime(new Date().getTime());
                        storeConversion(data);
                        continue;
                    } else {
                        Date now = new Date();
                        Calendar installedTime = Calendar.getInstance();
                        // Example: a first install at 10:00:00 gives a threshold of 10:15:00; a
                        // pass at 10:14:59 is before it and skips, while a pass at 10:15:00 or
                        // later falls through.
                        installedTime.setTime(new Date(data.getFirstInstallTime()));
                        // check elapsed time from first install
                        installedTime.add(Calendar.MINUTE, PAID_APP_INSTALL_CHECK_MINUTES);
                        if (now.before(installedTime.getTime())) {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                            String skipMessage = "paid app skip articleId:" + data.getArticleId() + ",now date:"
                                    + sdf.format(now) + ",installed date:" + sdf.format(installedTime.getTime());
                            Logger.logDebug();
                            continue;
                        }
                    }
                }
                // Any non-empty action type other than "0" records the conversion as sent locally
                // with no request; null, empty and "0" go on to the network task.
                if (!StringUtils.isEmpty(data.getConversionActionType())
                        && !"0".equals(data.getConversionActionType())) {
                    // action type set: mark as sent without sending
                    String noSendMessage = "no send cv:" + data.getArticleId();
                    Logger.logDebug();
                    data.markConversionSent();
                    storeConversion(data);
                    continue;
                }
                // The record is passed as a one-element array; this method neither marks it sent
                // nor stores it after starting the task.
                new ConversionTask().execute((Object[]) new ConversionData[] { data });
            } catch (ClassNotFoundException e) {
                Logger.logErrorMessage("AdcConversionController error:" + e);
            }
        }
        Logger.logDebug();
    }

    /**
     * Store conversions
     */
    public static synchronized void storeConversion(final ConversionData data) {
        // The article ID is the key, so storing overwrites any earlier record for the same
        // article; commit writes before returning.
        SharedPreferences.Editor editor = DeviceInfo.getContext().getSharedPreferences(
                TALTEREL_CONVERSION_DATA, Context.MODE_PRIVATE).edit();
        String value = ObjectStringCodec.encodeObject(data);
        editor.putString(data.getArticleId(), value);
        editor.commit();
    }

    /**
     * Checks if this conversion is already sent.
     */
    public static boolean isConverted(final AdData data) {
        // Returns false when nothing is stored, when decoding throws ClassNotFoundException, or
        // when the stored record is not marked sent.
        boolean converted = false;
        String value = DeviceInfo.getContext().getSharedPreferences(
                TALTEREL_CONVERSION_DATA, Context.MODE_PRIVATE).getString(data.getArticleId(), null);
        if (StringUtils.isEmpty(value)) {
            // no stored data
            converted = false;
        } else {
            ConversionData cv;
            try {
                cv = (ConversionData) ObjectStringCodec.decodeObject(value);
                if (cv.isConversionSent()) {
                    converted = true;
                }
            } catch (ClassNotFoundException e) {
                Logger.logErrorMessage("AdcConversionController error:" + e);
            }
        }
        return converted;
    }

    /**
     * Updates installed flag.
     */
    public static synchronized boolean updateInstalledFlag(final AdData data) {
        // Returns true whenever a stored record decodes, even if nothing changes; false when no
        // record exists or decoding fails.
        boolean stored = false;
        String value = DeviceInfo.getContext().getSharedPreferences(
                TALTEREL_CONVERSION_DATA, Context.MODE_PRIVATE).getString(data.getArticleId(), null);
        if (StringUtils.isEmpty(value)) {
            // no stored data
            stored = false;
        } else {
            ConversionData cv;
            try {
                cv = (ConversionData) ObjectStringCodec.decodeObject(value);
                // Only a change from not installed to installed is written: it stamps the install
                // time now, which starts the paid wait, and copies the ad's action type.
                if (!cv.isInstalled() && data.isInstalled()) {
                    String message = "update installed flag:" + cv.getArticleId();
                    Logger.logDebug();
                    cv.setInstalled(true);
                    cv.setFirstInstallTime(new Date().getTime());
                    cv.setConversionActionType(data.getConversionActionType());
                    storeConversion(cv);
                }
                stored = true;
            } catch (ClassNotFoundException e) {
                Logger.logErrorMessage(e.getLocalizedMessage());
            }
        }
        return stored;
    }

    /**
     * Saves conversion data.
     */
    public static synchronized void saveConversionData(final AdData data) {
        String message = "saveConversionData:" + data.toString();
        Logger.logDebug();
        // Builds a fresh record that replaces any stored one for the same article; the package
        // name comes from the ad's appSearcher value and firstInstallTime stays 0.
        ConversionData cv = new ConversionData();
        cv.setArticleId(data.getArticleId());
        cv.setPrice(data.getPrice());
        cv.setPackageName(data.getAppSearcher());
        cv.setInstalled(data.isInstalled());
        // An ad already installed at save time is marked sent at once, so sendPendingConversions
        // skips it.
        if (data.isInstalled()) {
            cv.markConversionSent();
        }
        cv.setConversionActionType(data.getConversionActionType());
        storeConversion(cv);
    }

}
