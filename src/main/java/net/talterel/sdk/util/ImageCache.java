/*
 * Process-wide map from URL to a soft reference to a Bitmap, so the garbage collector can reclaim
 * images under memory pressure. putBitmap overwrites any entry for the same URL. getBitmap returns
 * null both for an unknown URL and for one whose bitmap has been collected, so callers must reload
 * the image in either case; the map entry itself stays after collection.
 */
package net.talterel.sdk.util;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 画像の簡易Cacheを提供します。
 */
public final class ImageCache {
    // ----------------------------------------------
    // Static Variables
    // ----------------------------------------------
    private static HashMap cache = new HashMap();

    // ----------------------------------------------
    // Public static functions
    // ----------------------------------------------
    /**
     * Cacheをもとに、ビットマップを取得します。
     *
     * @param url
     *            アクセス先URL
     * @return 取得したビットマップ
     */
    public static Bitmap getBitmap(String url) {
        Bitmap bitmap = null;

        final SoftReference reference = (SoftReference) cache.get(url);

        if (reference != null) {
            final String message = "ImageCache hit!:" + url;
            Logger.logDebug();
            bitmap = (Bitmap) reference.get();
        }

        return bitmap;
    }

    /**
     * Cacheをもとに、ビットマップを保存します。
     *
     * @param url
     *            アクセス先URL
     * @param bitmap
     *            保存するビットマップ
     */
    public static void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, new SoftReference(bitmap));
    }
}
