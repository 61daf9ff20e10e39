/*
 * A ViewFlipper that shows the ads and keeps a small first-in, first-out cache of downloaded
 * drawables keyed by image URL. initAds creates the controller that drives the view and must run
 * before startAds, which otherwise throws IllegalStateException. The map and the key queue are
 * kept in step: each key stored in the map is also queued, and eviction removes the key at the
 * head of the queue from the map.
 */
package jp.evrotia.androidsdk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

public class EvrotiaMediaView extends ViewFlipper
{

    private MediaViewController adController;

    /**
     * Capacity shared by the map and the queue. A value of zero turns off both lookup and storing.
     */
    private int maxCacheSize = 5;

    private Map drawableCache;

    private Queue cacheKeys;

    public EvrotiaMediaView(Context context)
    {
        super(context);
        drawableCache = new HashMap(maxCacheSize);
        // The ArrayBlockingQueue is bounded at maxCacheSize, and add would throw on a full queue;
        // the eviction in cacheDrawable keeps it from filling.
        cacheKeys = new ArrayBlockingQueue(maxCacheSize);
    }

    public EvrotiaMediaView(Context context, AttributeSet attributes)
    {
        super(context, attributes);
        drawableCache = new HashMap(maxCacheSize);
        cacheKeys = new ArrayBlockingQueue(maxCacheSize);
    }

    protected final Drawable getCachedDrawable(String key)
    {
        if (maxCacheSize != 0)
        {
            return (Drawable)drawableCache.get(key);
        } else
        {
            return null;
        }
    }

    public final void startAds()
    {
        if (adController == null)
        {
            throw new IllegalStateException("\u5148\u306Binit()\u3092\u547C\u3073\u51FA\u3057\u3066\u304F\u3060\u3055\u3044\u3002");
        } else
        {
            adController.loadAd();
            return;
        }
    }

    protected final void cacheDrawable(String key, Drawable drawable)
    {
        // A key that is already cached is ignored, so no URL is queued twice. For example, with
        // five drawables cached, a sixth URL first removes the one cached earliest.
        if (maxCacheSize != 0 && !drawableCache.containsKey(key))
        {
            // evict the oldest entry once the cache is full
            if (drawableCache.size() >= maxCacheSize)
                drawableCache.remove(cacheKeys.poll());
            cacheKeys.add(key);
            drawableCache.put(key, drawable);
        }
    }

    public final void initAds(String siteId, String locationId)
    {
        adController = new MediaViewController(getContext(), siteId, locationId, this);
    }

    protected void onDetachedFromWindow()
    {
        try
        {
            super.onDetachedFromWindow();
        }
        catch (IllegalArgumentException ignored)
        {
            // An IllegalArgumentException from the superclass is swallowed, and flipping is
            // stopped instead of letting the exception propagate.
            stopFlipping();
        }
    }
}
