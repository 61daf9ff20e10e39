/*
 * The fetch task behind MediaViewController. Off the UI thread, prepare waits out the change
 * interval when an image is already showing. transform parses the XML ad response, loads or reuses
 * the image, and decides whether the transition must be reset. On the UI thread, onPostExecute
 * puts the image into the hidden ImageView, flips to it, merges the response settings into the
 * request extras and starts the next fetch. controller and adRequest are the same object, and the
 * fields carry state from the background steps to onPostExecute.
 */
package jp.evrotia.androidsdk;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.HashMap;

final class ImageLoadTask extends AdFetchTask
{

    private HashMap params;

    private MediaViewController controller;

    private Drawable image;

    /**
     * Set when the flipper's animations must be reapplied from the new response: on the first
     * image, for type 6, or when type, duration or interpolator differ from the settings already
     * in extras.
     */
    private boolean needsAnimation;

    /**
     * Set when child 0 has no drawable yet, that is, before any ad has been shown.
     */
    private boolean placeholderMissing;

    ImageLoadTask(MediaViewController controller, AdRequestBase adRequest)
    {
        super(adRequest);
        needsAnimation = false;
        placeholderMissing = false;
        this.controller = controller;
    }

    protected final String transform(String param)
    {
        if (!isCancelled())
        {
            String s;
            int i;
            params = EvrotiaUtils.parseXmlParams(param);
            s = EvrotiaUtils.getImageUrl(params);
            image = controller.view.getCachedDrawable(s);
            if (image == null)
            {
                // A load failure propagates out of transform, so AdFetchTask repeats the whole
                // GET, not just the image download.
                image = EvrotiaUtils.loadDrawable(s);
                controller.view.cacheDrawable(s, image);
            }
            i = EvrotiaUtils.getAnimationType(params);
            // The controller's extras hold the previous response's settings, which onPostExecute
            // merged in. For example, previous type 4 and new type 7 trigger a reset. Type 6
            // always does, so that each flip draws a fresh random direction.
            if (i != EvrotiaUtils.getAnimationType(controller.getExtras()) || i == 6)
                needsAnimation = true;
            else
            if (EvrotiaUtils.getAnimationDuration(params) != EvrotiaUtils.getAnimationDuration(controller.getExtras()) || EvrotiaUtils.getAnimationInterpolator(params) != EvrotiaUtils.getAnimationInterpolator(controller.getExtras()))
            {
                needsAnimation = true;
                return param;
            }
        }
        return param;
    }

    protected final boolean prepare()
    {
        // wait for the change interval only when an image is already shown
        if (((ImageView)controller.view.getChildAt(0)).getDrawable() != null)
            try
            {
                Thread.sleep(EvrotiaUtils.getChangeInterval(controller.getExtras()));
            }
            catch (InterruptedException interruptedexception) { }
        else
        {
            needsAnimation = true;
            placeholderMissing = true;
            return true;
        }
        return true;
    }

    protected final void onPostExecute(Object result)
    {
        if (((Boolean)result).booleanValue() && !isCancelled() && image != null)
        {
            if (needsAnimation)
                EvrotiaUtils.applyTransition(controller.view, EvrotiaUtils.getAnimationType(params), EvrotiaUtils.getAnimationDuration(params), EvrotiaUtils.getAnimationInterpolator(params));
            int i;
            ImageView imageview;
            // Fills whichever child is not displayed. On the first ad, child 0 is filled even
            // though it is the one displayed.
            if (placeholderMissing || controller.view.getDisplayedChild() == 1)
                i = 0;
            else
                i = 1;
            imageview = (ImageView)controller.view.getChildAt(i);
            imageview.setImageDrawable(image);
            // Size is the intrinsic size multiplied by scale twice. For example, 200 px with
            // scaledDensity 1.5 gives 200 × 2.25 = 450 px.
            i = (int)((float)image.getIntrinsicWidth() * controller.scale * controller.scale);
            int j = (int)((float)image.getIntrinsicHeight() * controller.scale * controller.scale);
            imageview.getLayoutParams().width = i;
            imageview.getLayoutParams().height = j;
            // Merging makes this response the baseline for the next comparison, and supplies
            // onClick's redirect URL and the change interval.
            adRequest.getExtras().putAll(params);
            // On the first ad, two flips (0 to 1 and back to 0) end on child 0, which now holds
            // the image; a single flip would land on the empty child 1.
            if (placeholderMissing)
                controller.view.showNext();
            controller.view.showNext();
            // This must come before loadAd, because startFetch refuses to start while this task is
            // still held.
            controller.cancelFetch();
            // A change interval of zero or less stops the rotation after one ad.
            if (EvrotiaUtils.getChangeInterval(controller.getExtras()) > 0L)
                controller.loadAd();
        } else
        {
            controller.cancelFetch();
        }
        // Drops the image, settings and request so the finished task holds no references.
        image = null;
        params = null;
        adRequest = null;
    }
}
