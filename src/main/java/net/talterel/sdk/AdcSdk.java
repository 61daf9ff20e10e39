package net.talterel.sdk;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.ArrayList;

import net.talterel.sdk.conversion.ConversionController;
import net.talterel.sdk.data.AdData;
import net.talterel.sdk.exception.AdcMessageException;
import net.talterel.sdk.fetch.AdLoader;
import net.talterel.sdk.task.ImageDownloadTask;
import net.talterel.sdk.task.ImpressionTask;
import net.talterel.sdk.task.XmlListLoadTask;
import net.talterel.sdk.util.DeviceInfo;
import net.talterel.sdk.util.StringUtils;

/**
 * The SDK's entry point: init, the one ad list the screens share, and the tasks they start.
 */
public final class AdcSdk {
    private static final AdLoader loader = new AdLoader();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Sends the pending conversions now and again every ADC_CONVERSION_TIMER_INTERVAL seconds.
     */
    private static final Runnable conversionTimer = new Runnable() {
        public void run() {
            ConversionController.sendPendingConversions();
            // The timer reschedules itself and runs until removeCallbacks. The interval is in
            // seconds, so it is multiplied by 1000L to give ms.
            handler.postDelayed(this, DeviceInfo.getConversionTimerInterval() * 1000L);
        }
    };

    private AdcSdk() {
    }

    /**
     * Keeps the application context, refuses a rooted device and (re)starts the conversion timer.
     */
    public static void init(final Context context) throws AdcMessageException {
        // Only the application context is kept, so the static DeviceInfo holds no Activity.
        DeviceInfo.setContext(context.getApplicationContext());
        DeviceInfo.checkRootPackages();
        // Removing first keeps repeated init calls from running two timers at once.
        handler.removeCallbacks(conversionTimer);
        handler.post(conversionTimer);
    }

    /**
     * The list the adapter shows; it is only changed on the UI thread.
     */
    public static ArrayList getAdList() {
        return loader.getAds();
    }

    /**
     * Returns the same list as getAdList.
     */
    public static ArrayList getAdDataList() {
        return loader.getAds();
    }

    public static AdLoader getXmlRequester() {
        return loader;
    }

    public static boolean hasMoreAds() {
        return loader.isHasMore();
    }

    public static void resetAdList() {
        loader.reset();
    }

    public static void loadAdList(final ListActivity activity, final ArrayAdapter adapter, final ProgressBar progressBar) {
        new XmlListLoadTask(activity, adapter, progressBar).execute();
    }

    public static void loadImage(final ImageView imageView, final String url) {
        // The task casts its parameters to String[], so the array itself is handed on.
        new ImageDownloadTask(imageView).execute((Object[]) new String[] { url });
    }

    public static void sendImpression(final AdData adData) {
        new ImpressionTask().execute((Object[]) new AdData[] { adData });
    }

    /**
     * Opens the URL in the browser; an ad without a link opens nothing.
     */
    public static void openLink(final String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is needed because the start uses the application context, not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        DeviceInfo.getContext().startActivity(intent);
    }

    /**
     * The host's conversion listener; none is registered, so the conversion task reports only to
     * the log.
     */
    public static Object getListener() {
        return null;
    }
}
