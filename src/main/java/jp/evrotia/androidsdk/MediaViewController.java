/*
 * Ties an EvrotiaMediaView to the ad server. As an AdRequestBase, it builds the ad URL from site
 * id, location id and device id, and creates ImageLoadTask instances that fill the view. As the
 * view's click listener, it opens the current ad's redirect URL. The constructor adds two centered
 * ImageViews that the task alternates between and records the screen's scaledDensity for image
 * sizing. loadAd starts a fetch only when none is running.
 */
package jp.evrotia.androidsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

public final class MediaViewController extends AdRequestBase
    implements android.view.View.OnClickListener
{

    private final String siteId;

    private final String locationId;

    /**
     * Read by ImageLoadTask to size each image.
     */
    float scale = 0.0F;

    final EvrotiaMediaView view;

    public MediaViewController(Context context, String siteId, String locationId, EvrotiaMediaView view1)
    {
        super(context);
        this.siteId = siteId;
        this.locationId = locationId;
        // Rebuilt because the superclass constructor called buildUrl before siteId and locationId
        // were assigned.
        url = buildUrl();
        view = view1;
        view.setOnClickListener(this);
        view.setClickable(true);
        view.setFocusable(true);
        // Exactly two children, since ImageLoadTask picks index 0 or 1 and relies on wraparound
        // when flipping.
        ImageView imageviews[] = new ImageView[2];
        // This single LayoutParams object is given to both ImageViews, so a size set through one
        // view's layout params applies to both.
        android.widget.FrameLayout.LayoutParams layoutparams = new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, android.widget.FrameLayout.LayoutParams.MATCH_PARENT);
        layoutparams.gravity = Gravity.CENTER;
        for (int i = 0; i < imageviews.length; i++)
        {
            imageviews[i] = new ImageView(context);
            imageviews[i].setAdjustViewBounds(true);
            imageviews[i].setLayoutParams(layoutparams);
            view.addView(imageviews[i]);
        }

        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        scale = displaymetrics.scaledDensity;
    }

    protected final AdFetchTask createTask()
    {
        return new ImageLoadTask(this, this);
    }

    protected final String buildUrl()
    {
        StringBuilder stringbuilder = new StringBuilder(86);
        // The server base can be overridden with the jp.evrotia.androidsdk.server system property,
        // and 86 is only the builder's initial capacity.
        stringbuilder.append(System.getProperty("jp.evrotia.androidsdk.server", "http://ad.adsdk.example")).append("/ad/sp/app").append("?").append("_v").append("=").append("1.2");
        stringbuilder.append("&").append("_uid").append("=").append(getDeviceId());
        stringbuilder.append("&").append("_site").append("=").append(siteId);
        stringbuilder.append("&").append("_loc").append("=").append(locationId);
        return stringbuilder.toString();
    }

    public final void loadAd()
    {
        // The boolean from startFetch is dropped, so a call made while a fetch is in progress has
        // no effect.
        startFetch();
    }

    public final void onClick(View view1)
    {
        if (view1 == view)
        {
            String s = EvrotiaUtils.getRedirectUrl(getExtras());
            StringBuffer stringbuffer = new StringBuffer(168);
            stringbuffer.append(s);
            // the fallback redirect URL gets no tracking parameters
            if (!s.equals("http://m.adsdk.example/"))
                stringbuffer.append("&").append("_uid").append("=").append(getDeviceId()).append("&").append("_browser").append("=1");
            s = stringbuffer.toString();
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(s));
            context.startActivity(intent);
        }
    }
}
