/*
 * Stores the device identifier, builds request URLs for ads, banners and the overlay, and tracks
 * ad clicks until the advertised package is installed. Each parsed click is saved per package in
 * one JSON map kept in shared preferences. reportPendingConversions reports entries whose package
 * is now installed, and ConversionListener then removes or timestamps them. One static instance is
 * built by the first getInstance call, which loads the stored uuid or takes one from another
 * installed app's preferences, and reads the site id from the manifest meta-data.
 */
package jp.basicinc.gamefeat.android.sdk.http;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.URI;
import java.util.Iterator;
import java.util.List;

import jp.basicinc.gamefeat.android.sdk.view.GameFeatAppActivity;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public final class GameFeatClient {
    /**
     * Built by getInstance; while it is null, getDeviceInfo falls back to a fresh model-and-API
     * string.
     */
    private static GameFeatClient instance;
    private String adIdKey;
    private String adRequestUrl;
    private String apiVersion;
    private String appListUrl;
    private String bannerUrl;
    private String baseUrl;
    private String clickReportUrl;
    private Context context;
    /**
     * Preference key under which the whole per-package ad map is saved as one JSON string; the
     * listeners in this package read and rewrite it too.
     */
    String cpiKey;
    private String cpiReportUrl;
    /**
     * Per-entry key for the time of the first failed conversion report; 0 until a report fails.
     */
    String cvTimeKey;
    /**
     * Semicolon-separated description: model and API level, plus SIM operator details when the
     * telephony service allows it.
     */
    public String deviceInfo;
    private String expireKey;
    /**
     * Lifetime of a stored click: 86,400,000 ms, i.e. 24 hours after the click.
     */
    private long expireMillis;
    String installReportUrl;
    private String overlayUrl;
    private String prefsName;
    private String rectBannerUrl;
    private String scheme;
    /**
     * Read from manifest meta-data. If it stays null, URLs built by concatenation contain the text
     * "null".
     */
    String siteId;
    private String siteIdKey;
    /**
     * Sent with most requests. It is empty until loaded from preferences, found in another app or
     * returned by requestUuid.
     */
    public String uuid;
    String uuidKey;
    private String uuidUrl;

    public static String getDeviceInfo() {
        return instance == null ? GameFeatClient.buildUserAgent() : instance.deviceInfo;
    }

    public GameFeatClient() {
        this.apiVersion = "v1";
        // The server root can be overridden by a system property, and the endpoint URLs below are
        // built from it.
        this.baseUrl = System.getProperty("jp.basicinc.gamefeat.server", "https://www.gamefeat.net") + "/api/" + this.apiVersion + "/";
        this.uuidUrl = this.baseUrl + "requestUUID.json";
        this.appListUrl = this.baseUrl + "requestAppList.json";
        this.installReportUrl = this.baseUrl + "reportInstallApps";
        this.adRequestUrl = this.baseUrl + "requestAds/";
        this.cpiReportUrl = this.baseUrl + "reportCv/";
        this.clickReportUrl = this.baseUrl + "reportClick/";
        // Prefix marking in-app ad links. isExternalUrl and parseClickUrl test for it at index 0
        // only.
        this.scheme = "gamefeat://";
        this.overlayUrl = this.baseUrl + "requestOverlay";
        this.bannerUrl = this.baseUrl + "requestBanner";
        this.rectBannerUrl = this.baseUrl + "requestRectBanner";
        this.prefsName = "gamefeat_sdk";
        this.uuidKey = "uuid";
        this.cpiKey = "cpi";
        this.adIdKey = "ad_id";
        this.expireKey = "expire";
        this.cvTimeKey = "cv_time";
        this.expireMillis = 86400000;
        this.siteIdKey = "gamefeat_site_id";
        this.deviceInfo = "";
    }

    /**
     * Later calls only replace the context and clear the app cache. The uuid, device info and site
     * id are computed once.
     */
    public static GameFeatClient getInstance(Context context) {
        if (instance == null) {
            instance = new GameFeatClient();
            // The static instance keeps the application context, so it never holds on to the
            // caller's activity.
            instance.context = context.getApplicationContext();
            instance.uuid = instance.getPrefs().getString(instance.uuidKey, "");
            instance.deviceInfo = GameFeatClient.buildUserAgent();
            try {
                // If the service is missing or a call throws, the error is printed and deviceInfo
                // keeps only the model part.
                TelephonyManager telManager = (TelephonyManager) context.getSystemService("phone");
                instance.deviceInfo += "Operator=" + telManager.getSimOperator() + "; ";
                instance.deviceInfo += "OperatorName=" + telManager.getSimOperatorName() + "; ";
                instance.deviceInfo += "PhoneType=" + telManager.getPhoneType() + "; ";
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The uuid found here is not written to this app's own preferences.
            if (!instance.hasUuid()) {
                instance.uuid = instance.findInstalledUuid();
            }
            try {
                // Throws when the meta-data bundle or key is absent; the empty catch then leaves
                // siteId null.
                instance.siteId = instance.context.getPackageManager().getApplicationInfo(instance.context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(instance.siteIdKey).toString();
            } catch (Exception e) {
            }
        } else {
            instance.context = context.getApplicationContext();
        }
        instance.installedApps = null;
        return instance;
    }

    /**
     * NEW_TASK is set because the given context may not be an activity, and starting an activity
     * from one without it fails.
     */
    private static void openUri(Context context, String uri) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(uri));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        context.startActivity(intent);
    }

    /**
     * Replaces any earlier entry for the package with ad id, expiry and cv_time 0. Example: a
     * click at time T stores expire T + 86400000. Errors are swallowed, and then nothing is saved.
     */
    private void storeAdInfo(String pid, String adId) {
        JSONObject map = loadAdMap();
        if (map == null) {
            map = new JSONObject();
        }
        try {
            if (map.has(pid)) {
                map.remove(pid);
            }
            JSONObject adInfo = new JSONObject();
            adInfo.put(this.adIdKey, adId);
            adInfo.put(this.expireKey, System.currentTimeMillis() + this.expireMillis);
            adInfo.put(this.cvTimeKey, 0);
            map.put(pid, adInfo);
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putString(this.cpiKey, map.toString());
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * A stored cv_time of 0 means no earlier attempt, so the current time is sent; otherwise the
     * first failure's time is resent. The listener gets the stored value, so it can tell a first
     * attempt from a retry.
     */
    private void reportConversion(String pid, String adId, long cvTime) {
        HttpTask task = new HttpTask(new ConversionListener(this, pid, cvTime));
        long reportedCvTime = cvTime == 0 ? System.currentTimeMillis() : cvTime;
        task.executeGet(new StringBuilder(String.valueOf(this.cpiReportUrl)).append("?pid=").append(pid).append("&uuid=").append(this.uuid).append("&site_id=").append(this.siteId).append("&ad_id=").append(adId).append("&cv_time=").append(reportedCvTime).toString());
    }

    /**
     * The click report is not followed up: the no-op listener ignores its outcome.
     */
    private void reportClick(AdClick click) {
        new HttpTask(new NoOpListener(this)).executeGet(new StringBuilder(String.valueOf(this.clickReportUrl)).append("?pid=").append(click.getPid()).append("&uuid=").append(this.uuid).append("&site_id=").append(this.siteId).append("&ad_id=").append(click.getAdId()).toString());
    }

    /**
     * Posts {"uuid","site_id","packages"} as JSON; putOpt leaves out packages when it is null. The
     * result reaches the caller through InstallReportListener.
     */
    static void reportInstalledApps(GameFeatClient client, JSONArray packages, SimpleCallback listener) {
        HttpTask task = new HttpTask(new InstallReportListener(client, listener));
        JSONObject json = new JSONObject();
        try {
            json.put("uuid", client.uuid);
            json.put("site_id", client.siteId);
            json.putOpt("packages", packages);
        } catch (Exception e) {
        }
        task.executePost(client.installReportUrl, json.toString());
    }

    /**
     * Returns the first query parameter named url, decoded as UTF-8. Returns "" when there is none
     * or the string is not a valid URI.
     */
    public static String parseUrlParam(String url) {
        String value = "";
        try {
        	List<NameValuePair> params = URLEncodedUtils.parse(new URI(url), "UTF-8");
            Iterator<NameValuePair> iterator = params.iterator();
            while (iterator.hasNext()) {
            	NameValuePair pair = iterator.next();
                if (pair.getName().compareTo("url") == 0) {
                    value = pair.getValue();
                    break;
                }
            }
        } catch (Exception e) {
        }
        return value;
    }

    public static void openAppActivity(Context context) {
        context.startActivity(new Intent(context, GameFeatAppActivity.class));
    }

    /**
     * Opens another package's preference file, named with the same scheme. Returns null if
     * creating its context or opening the file throws.
     */
    private SharedPreferences getPackagePrefs(String packageName) {
        SharedPreferences prefs = null;
        try {
            prefs = this.context.createPackageContext(packageName, Context.CONTEXT_RESTRICTED).getSharedPreferences(this.prefsName + '_' + packageName, Context.MODE_PRIVATE);
        } catch (Exception e) {
        }
        return prefs;
    }

    /**
     * The file name is the prefs name, an underscore and this app's package name, so each host app
     * keeps its own file.
     */
    SharedPreferences getPrefs() {
        return this.context.getSharedPreferences(this.prefsName + '_' + this.context.getPackageName(), Context.MODE_PRIVATE);
    }

    public String buildOverlayUrl(int width, int height) {
        // Appending the current time makes URLs from calls in different milliseconds differ.
        return this.overlayUrl + "?uuid=" + this.uuid + "&site_id=" + this.siteId + "&w=" + width + "&h=" + height + "&time=" + System.currentTimeMillis();
    }

    /**
     * The click report starts before the market opens. Any exception, such as no activity to
     * handle the market link, is swallowed.
     */
    public void trackAndOpenMarket(Context context, AdClick adClick) {
        try {
            reportClick(adClick);
            openUri(context, "market://details?id=" + adClick.getPid().toString());
        } catch (Exception e) {
        }
    }

    public void trackAndOpenUrl(Context context, AdClick adClick, String adUrl) {
        try {
            reportClick(adClick);
            openUri(context, adUrl);
        } catch (Exception e) {
        }
    }

    private static String buildUserAgent() {
        return "Andorid; GameFeatSDK; " + Build.MODEL + "; API LEVEL " + Build.VERSION.SDK_INT + "; ";
    }

    /**
     * Walks the installed applications in list order and returns the first non-empty uuid stored
     * in one's preference file. Returns "" if none has one.
     */
    private String findInstalledUuid() {
        ApplicationInfo info;
        List<ApplicationInfo> apps = this.context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        String uuid = "";
        Iterator<ApplicationInfo> iterator = apps.iterator();
        do {
            if (!iterator.hasNext()) {
                return uuid;
            }
            info = iterator.next();
            SharedPreferences prefs = getPackagePrefs(info.packageName);
            if (prefs != null) {
                uuid = prefs.getString(this.uuidKey, "");
            } else {
                uuid = "";
            }
        } while (uuid.length() == 0);
        return uuid;
    }

    public void requestUuid(SimpleCallback listener) {
        // UuidRequestListener stores the returned uuid on this instance and in preferences.
        new HttpTask(new UuidRequestListener(this, listener)).executeGet(this.uuidUrl);
    }

    public void requestAppList(SimpleCallback listener) {
        // AppListListener filters the returned packages to installed ones and reports them back.
        new HttpTask(new AppListListener(this, listener)).executeGet(this.appListUrl + "?uuid=" + this.uuid + "&site_id=" + this.siteId);
    }

    public void loadBanner(ImageCallback callback) {
        new ImageLoadTask(callback).loadBitmap(this.bannerUrl + "?uuid=" + this.uuid + "&site_id=" + this.siteId);
    }

    public void loadRectBanner(ImageCallback callback) {
        new ImageLoadTask(callback).loadBitmap(this.rectBannerUrl + "?uuid=" + this.uuid + "&site_id=" + this.siteId);
    }

    /**
     * True unless the url starts with the scheme; a url containing it further in still counts as
     * external.
     */
    public boolean isExternalUrl(String url) {
        return url.indexOf(this.scheme) != 0;
    }

    public boolean hasUuid() {
        return this.uuid != null && this.uuid.length() != 0;
    }

    public String getAdRequestUrl() {
        return this.adRequestUrl + "?uuid=" + this.uuid + "&site_id=" + this.siteId;
    }

    /**
     * Handles only entries whose package is now installed: expired ones are removed and the rest
     * are reported. Each report's listener later loads the saved map again when it runs.
     */
    public void reportPendingConversions() {
        JSONObject map = loadAdMap();
        if (map == null) {
            map = new JSONObject();
        }
        Iterator<String> iterator = map.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (isPackageInstalled(key)) {
                try {
                    JSONObject adInfo = map.getJSONObject(key);
                    // Example: a click at T has expire T + 86400000; checked at T + 90000000 it is
                    // dropped without a report.
                    if (System.currentTimeMillis() >= adInfo.getLong(this.expireKey)) {
                        iterator.remove();
                    } else {
                        reportConversion(key, adInfo.getString(this.adIdKey), adInfo.getLong(this.cvTimeKey));
                    }
                } catch (Exception e) {
                }
            }
        }
        // Saving even when nothing changed keeps the stored map in step with the removals made
        // above.
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(this.cpiKey, map.toString());
        editor.commit();
    }

    /**
     * Resends only entries stamped by a failed report; expiry is not checked here.
     */
    public void retryUnreportedConversions() {
        JSONObject map = loadAdMap();
        if (map == null) {
            map = new JSONObject();
        }
        Iterator<String> iterator = map.keys();
        while (iterator.hasNext()) {
            String pid = iterator.next();
            try {
                JSONObject adInfo = map.getJSONObject(pid);
                long cvTime = adInfo.getLong(this.cvTimeKey);
                // cv_time 0 marks an entry never reported, which reportPendingConversions covers
                // instead.
                if (cvTime <= 0) {
                    continue;
                } else {
                    reportConversion(pid, adInfo.getString(this.adIdKey), cvTime);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns null when the key is missing or its text is not a JSON object; callers then use an
     * empty map.
     */
    JSONObject loadAdMap() {
        SharedPreferences prefs = getPrefs();
        JSONObject map = null;
        try {
            map = new JSONObject(prefs.getString(this.cpiKey, ""));
        } catch (Exception e) {
        }
        return map;
    }

    /**
     * Only links starting with the scheme are parsed and stored; any other link gives an AdClick
     * with empty ids. The id parameter is the package id, and the last occurrence of a repeated
     * parameter wins.
     */
    public AdClick parseClickUrl(String url) {
        String pid = "";
        String adId = "";
        if (url.indexOf(this.scheme) == 0) {
            try {
            	List<NameValuePair> params = URLEncodedUtils.parse(new URI(url), "UTF-8");
                Iterator<NameValuePair> iterator = params.iterator();
                while (iterator.hasNext()) {
                	NameValuePair pair = iterator.next();
                    if (pair.getName().compareTo("ad_id") == 0) {
                        adId = pair.getValue();
                    } else if (pair.getName().compareTo("id") == 0) {
                        pid = pair.getValue();
                    }
                }
                storeAdInfo(pid, adId);
            } catch (Exception e) {
            }
        }
        return new AdClick(pid, adId);
    }

    /**
     * Works like parseClickUrl but skips the scheme check, so any URI's query is parsed and
     * stored.
     */
    public AdClick parseAdUrl(String url) {
        String pid = "";
        String adId = "";
        try {
        	List<NameValuePair> params = URLEncodedUtils.parse(new URI(url), "UTF-8");
            Iterator<NameValuePair> iterator = params.iterator();
            while (iterator.hasNext()) {
            	NameValuePair pair = iterator.next();
                if (pair.getName().compareTo("ad_id") == 0) {
                    adId = pair.getValue();
                } else if (pair.getName().compareTo("id") == 0) {
                    pid = pair.getValue();
                }
            }
            storeAdInfo(pid, adId);
        } catch (Exception e) {
        }
        return new AdClick(pid, adId);
    }

    /**
     * Filled lazily by isPackageInstalled and cleared by getInstance, so installs after the last
     * refresh are not seen.
     */
    private List<ApplicationInfo> installedApps;

    /**
     * Linear scan by exact package name over the cached list.
     */
    public boolean isPackageInstalled(String packageName) {
        boolean found = false;
        if (this.installedApps == null) {
            this.installedApps = this.context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        }
        for (ApplicationInfo app : this.installedApps) {
            if (app.packageName.equals(packageName)) {
                found = true;
                break;
            }
        }
        return found;
    }
}
