/*
 * Static helpers for the ad code: typed reads of string settings from a map, the HTTP GET, a flat
 * parse of an XML response into a map, image download, and choosing a ViewFlipper's in and out
 * animations. Settings travel from the server's XML through parseXmlParams into a map. The get
 * accessors then turn entries into numbers or strings, falling back to fixed defaults when a key
 * is absent or unparseable.
 */
package jp.evrotia.androidsdk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.util.Xml;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.ViewFlipper;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Random;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;

public final class EvrotiaUtils
{

    /**
     * A single shared handler used by every httpGet call, whose return value httpGet casts to
     * String.
     */
    private static final ResponseHandler responseHandler = new StringResponseHandler();

    private static final Random random = new Random();

    /**
     * The interpolators are shared by every transition instead of being created on each call.
     */
    private static final Interpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();

    private static final Interpolator accelerateInterpolator = new AccelerateInterpolator();

    private static final Interpolator cycleInterpolator = new CycleInterpolator(1.0F);

    private static final Interpolator decelerateInterpolator = new DecelerateInterpolator();

    private static final Interpolator linearInterpolator = new LinearInterpolator();

    public static final int getRetryCount(HashMap param)
    {
        // Returns 3 when the key is missing.
        return getInt(param, "retryCnt", 3);
    }

    /**
     * Any failure gives the default: a missing key, a non-String value, a null map, or text that
     * is not an integer. For example, "7" gives 7, while "7.5" and "abc" give defaultValue.
     */
    private static int getInt(HashMap param, String key, int defaultValue)
    {
        try
        {
            String value = (String)param.get(key);
            if (value != null)
                defaultValue = Integer.valueOf(value).intValue();
        }
        catch (Exception ignored) { }
        return defaultValue;
    }

    /**
     * Same rules as getInt, using Long parsing.
     */
    private static long getLong(HashMap param, String key, long defaultValue)
    {
        try
        {
            String value = (String)param.get(key);
            if (value != null)
                defaultValue = Long.valueOf(value).longValue();
        }
        catch (Exception ignored) { }
        return defaultValue;
    }

    /**
     * All four coordinates are fractions of the parent's size. For example, an x value going from
     * 1.0 to 0.0 brings a view in from one full parent width to the right.
     */
    private static Animation createSlideAnimation(float x1, float x2, float y1, float y2, long duration, Interpolator interpolator)
    {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, x1, Animation.RELATIVE_TO_PARENT, x2, Animation.RELATIVE_TO_PARENT, y1, Animation.RELATIVE_TO_PARENT, y2);
        animation.setDuration(duration);
        animation.setInterpolator(interpolator);
        return animation;
    }

    private static Animation createFadeAnimation(float alpha1, float alpha2, long duration, Interpolator interpolator)
    {
        Animation animation = new AlphaAnimation(alpha1, alpha2);
        animation.setDuration(duration);
        animation.setInterpolator(interpolator);
        return animation;
    }

    /**
     * A throwaway WebView supplies the platform browser's user agent string, which httpGet then
     * sends with each request.
     */
    public static final String getUserAgent(Context context)
    {
        return (new WebView(context)).getSettings().getUserAgentString();
    }

    /**
     * Unlike the numeric readers, this accepts any non-null String as given, including an empty
     * one.
     */
    private static String getString(HashMap param, String key, String defaultValue)
    {
        try
        {
            String value = (String)param.get(key);
            if (value != null)
                defaultValue = value;
        }
        catch (Exception ignored) { }
        return defaultValue;
    }

    /**
     * Creates a new DefaultHttpClient per call, with the request's user agent and with connection
     * and socket timeouts read from the connectionTimeout and socketTimeout extras (5000 ms each
     * by default). Any failure, including a malformed URL, is rethrown as a RuntimeException
     * carrying the URL, which AdFetchTask counts as a failed attempt.
     */
    protected static String httpGet(AdRequestBase adRequestBase)
    {
        Object httpClient = null;
        HttpGet httpget;
        try
        {
            httpget = new HttpGet(adRequestBase.getUrl());
        }
        catch (Exception e)
        {
            throw new RuntimeException((new StringBuilder("GET\u30EA\u30AF\u30A8\u30B9\u30C8\u306E\u751F\u6210\u306B\u5931\u6557\u3057\u307E\u3057\u305F\u3002uri=")).append(adRequestBase.getUrl()).toString(), e);
        }
        try
        {
            httpClient = new DefaultHttpClient();
            ((DefaultHttpClient) (httpClient)).getParams().setParameter("http.useragent", adRequestBase.getUserAgent());
            ((DefaultHttpClient) (httpClient)).getParams().setParameter("http.connection.timeout", Integer.valueOf(getInt(adRequestBase.getExtras(), "connectionTimeout", 5000)));
            ((DefaultHttpClient) (httpClient)).getParams().setParameter("http.socket.timeout", Integer.valueOf(getInt(adRequestBase.getExtras(), "socketTimeout", 5000)));
            String s = (String)((DefaultHttpClient) (httpClient)).execute(httpget, responseHandler);
            return s;
        }
        catch (Exception e1)
        {
            throw new RuntimeException((new StringBuilder("HTTP\u901A\u4FE1\u306B\u5931\u6557\u3057\u307E\u3057\u305F\u3002url=")).append(adRequestBase.getUrl()).append(", userAgent=").append(adRequestBase.getUserAgent()).toString(), e1);
        }
        finally
        {
            // The connection manager is shut down after success and failure alike.
            if (httpClient != null)
                ((DefaultHttpClient) (httpClient)).getConnectionManager().shutdown();
        }
    }

    /**
     * Returns a flat map from tag name to text, and any parse error is rethrown together with the
     * whole input. Trace for "<a><b>x</b></a>": START a sets s to "a", START b sets s to "b", TEXT
     * stores b -> "x", then END b resets s to null. Result: {b=x}. Repeated tag names keep the
     * last text.
     */
    protected static HashMap parseXmlParams(String param)
    {
        String s;
        HashMap hashmap;
        Object currentTag = null;
        try
        {
            s = null;
            XmlPullParser xmlpullparser = Xml.newPullParser();
            xmlpullparser.setInput(new StringReader(param));
            hashmap = new HashMap(5);
            // each text node is stored under the name of the tag that encloses it
            for (int i = xmlpullparser.getEventType(); i != XmlPullParser.END_DOCUMENT; i = xmlpullparser.next())
            {
                Object tagName;
                if (i == XmlPullParser.START_TAG)
                    currentTag = tagName = xmlpullparser.getName();
                else
                if (i == XmlPullParser.TEXT)
                {
                    hashmap.put(s, xmlpullparser.getText());
                    currentTag = s;
                } else
                {
                    // End tags and any other events clear the tag, so text appearing after an end
                    // tag is stored under a null key. A second TEXT event directly after the first
                    // overwrites it under the same tag.
                    currentTag = null;
                }
                s = ((String) (currentTag));
            }

            return hashmap;
        }
        catch (Exception exception)
        {
            throw new RuntimeException((new StringBuilder("pase error. param=")).append(param).toString(), exception);
        }
    }

    protected static void applyTransition(ViewFlipper viewflipper, int animationType, long duration, int interpolatorType)
    {
        Interpolator interpolator;
        // Types 1 to 4 pick the listed interpolators. Any other value, including the default of 5
        // from getAnimationInterpolator, gets the linear one.
        switch (interpolatorType)
        {
        default:
            interpolator = linearInterpolator;
            break;

        case 1: // '\001'
            interpolator = accelerateDecelerateInterpolator;
            break;

        case 2: // '\002'
            interpolator = accelerateInterpolator;
            break;

        case 3: // '\003'
            interpolator = cycleInterpolator;
            break;

        case 4: // '\004'
            interpolator = decelerateInterpolator;
            break;
        }
        // type 6 picks type 2 or 4 at random
        switch (animationType != 6 ? animationType : random.nextInt(2) != 0 ? 4 : 2)
        {
        // The default branch covers type 2, which has no case of its own, as well as 0 and values
        // above 7. The new view enters from above while the old one leaves downward. Type 3 is the
        // reverse, moving upward. Type 4 slides left, type 5 slides right, type 7 cross-fades, and
        // type 1 removes both animations.
        default:
            viewflipper.setInAnimation(createSlideAnimation(0.0F, 0.0F, -1F, 0.0F, duration, interpolator));
            viewflipper.setOutAnimation(createSlideAnimation(0.0F, 0.0F, 0.0F, 1.0F, duration, interpolator));
            break;

        case 1: // '\001'
            viewflipper.setInAnimation(null);
            viewflipper.setOutAnimation(null);
            break;

        case 3: // '\003'
            viewflipper.setInAnimation(createSlideAnimation(0.0F, 0.0F, 1.0F, 0.0F, duration, interpolator));
            viewflipper.setOutAnimation(createSlideAnimation(0.0F, 0.0F, 0.0F, -1F, duration, interpolator));
            break;

        case 4: // '\004'
            viewflipper.setInAnimation(createSlideAnimation(1.0F, 0.0F, 0.0F, 0.0F, duration, interpolator));
            viewflipper.setOutAnimation(createSlideAnimation(0.0F, -1F, 0.0F, 0.0F, duration, interpolator));
            break;

        case 5: // '\005'
            viewflipper.setInAnimation(createSlideAnimation(-1F, 0.0F, 0.0F, 0.0F, duration, interpolator));
            viewflipper.setOutAnimation(createSlideAnimation(0.0F, 1.0F, 0.0F, 0.0F, duration, interpolator));
            break;

        case 7: // '\007'
            viewflipper.setInAnimation(createFadeAnimation(0.0F, 1.0F, duration, interpolator));
            viewflipper.setOutAnimation(createFadeAnimation(1.0F, 0.0F, duration, interpolator));
            break;
        }
    }

    public static final long getRetryInterval(HashMap param)
    {
        // Returns 3000 ms when the key is missing.
        return getLong(param, "retryInterval", 3000L);
    }

    /**
     * Reads the URL's content and expects it to be an InputStream. Any other content, a failed
     * download or an image that cannot be decoded is rethrown as a RuntimeException naming the
     * URL. The stream is closed whenever it was opened.
     */
    protected static Drawable loadDrawable(String s)
    {
        if (s == null)
            throw new RuntimeException("image_url is null.");
        InputStream inputstream;
        Drawable drawable;
        inputstream = null;
        try
        {
            inputstream = (InputStream)(new URL(s)).getContent();
            drawable = Drawable.createFromStream(inputstream, "src");
            if (drawable == null)
                throw new RuntimeException((new StringBuilder("crateFromStream() return is null.image_url=")).append(s).toString());
        }
        catch (Exception exception)
        {
            throw new RuntimeException((new StringBuilder("image_url=")).append(s).toString(), exception);
        }
        finally
        {
            if (inputstream != null)
                try
                {
                    inputstream.close();
                }
                catch (IOException ioexception) { }
        }
        return drawable;
    }

    public static final String getAndroidId(Context context)
    {
        // Reads the device's ANDROID_ID secure setting, which MediaViewController sends as _uid.
        return Settings.Secure.getString(context.getContentResolver(), "android_id");
    }

    public static final long getChangeInterval(HashMap param)
    {
        // Defaults to 10000 ms. ImageLoadTask waits this long before replacing a shown image, and
        // it stops reloading when the value is zero or less.
        return getLong(param, "changeInterval", 10000L);
    }

    public static final int getAnimationType(HashMap param)
    {
        // The defaults here and below are type 2 (the default slide), 1000 ms, and interpolator 5,
        // which falls to linear.
        return getInt(param, "animationType", 2);
    }

    public static final long getAnimationDuration(HashMap param)
    {
        return getLong(param, "animationDuration", 1000L);
    }

    public static final int getAnimationInterpolator(HashMap param)
    {
        return getInt(param, "animationInterpolator", 5);
    }

    public static final String getImageUrl(HashMap param)
    {
        // Fallback image and redirect URLs are used when the response lacks them.
        // MediaViewController compares the redirect result against that exact fallback.
        return getString(param, "imageUrl", "http://www.adsdk.example/images/global/logo.jpg");
    }

    public static final String getRedirectUrl(HashMap param)
    {
        return getString(param, "imgRedirectUrl", "http://m.adsdk.example/");
    }

}
