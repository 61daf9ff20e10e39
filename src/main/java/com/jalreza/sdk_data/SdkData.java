/*
 * Describes one ad SDK and tracks its load state. The constructor checks once, by reflective class
 * lookup, whether the SDK's classes can be loaded and logs the result. Callers then read that flag
 * and set count, timeout, loaded state and extras through plain accessors that do no checking.
 */
package com.jalreza.sdk_data;

import com.jalreza.util.AdstirLog;

import java.util.Map;

public final class SdkData {
    public String name;
    public int sdkType;
    public String sdkVersion;
    public String className;
    public String fallbackClassName;
    /**
     * Fixed at construction; no setter changes it later.
     */
    private boolean available;
    private int adCount;
    private boolean loaded;
    private int timeout;
    private Map extras;

    public SdkData(String name_, int sdkType_, String sdkVersion_, String className_) {
        name = "";
        sdkType = 0;
        sdkVersion = null;
        className = null;
        fallbackClassName = null;
        adCount = 0;
        loaded = false;
        // Integer.MAX_VALUE until setTimeout is called.
        timeout = 2147483647;
        extras = null;
        name = name_;
        sdkType = sdkType_;
        sdkVersion = sdkVersion_;
        className = className_;
        // Since fallbackClassName is null here, the check below depends only on className, and a
        // null className counts as available.
        fallbackClassName = null;
        // Available only when every named class can be loaded
        available = ((className == null || isClassPresent(className)) && (fallbackClassName == null || isClassPresent(fallbackClassName))) ? true : false;
        AdstirLog.log("SdkData", "Sdk check " + name_ + " " + (available ? "OK" : "NG"));
    }

    /**
     * Class.forName also initializes the class it finds. Only ClassNotFoundException is caught, so
     * errors raised while linking or initializing the class reach the constructor's caller.
     */
    private static boolean isClassPresent(String className) {
        boolean isPresent = false;
        try {
            Class clazz = Class.forName(className);
            if (clazz != null) {
                isPresent = true;
            }
        } catch (ClassNotFoundException e) {
        }
        return isPresent;
    }

    public final void setAdCount(int count) {
        adCount = count;
    }

    public final void setExtras(Map extras_) {
        extras = extras_;
    }

    public final void setLoaded(boolean loaded_) {
        loaded = loaded_;
    }

    public final boolean isAvailable() {
        return available;
    }

    public final int getAdCount() {
        return adCount;
    }

    public final void setTimeout(int timeout_) {
        timeout = timeout_;
    }

    public final boolean isLoaded() {
        return loaded;
    }

    public final int getTimeout() {
        return timeout;
    }

    /**
     * Returns the stored map as is, or null if setExtras was never called.
     */
    public final Map getExtras() {
        return extras;
    }
}
