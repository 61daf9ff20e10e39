package jp.co.quatevan.smartphone.vasco.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import adserver.AdServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QuatevanVascoLayoutTest {

    /**
     * This system property sets the base URL that ad requests go to. failingAnswerShowsNoAd()
     * points it at "/none".
     */
    static final String SERVER = "jp.co.quatevan.smartphone.vasco.sdk.server";

    /** Waits for the AsyncTasks queued so far, then runs what they posted to the main looper. */
    public static void finishTasks() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs tasks in order, so the latch is counted down only after every
        // task queued before it. The 20 s limit keeps a stuck task from hanging the test.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates the banner as Adprofit.show() does and adds it to a shown activity. */
    static QuatevanVascoLayout show() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout container = new LinearLayout(activity);
        activity.setContentView(container);
        QuatevanVascoLayout layout = new QuatevanVascoLayout(activity);
        layout.init(activity);
        container.addView(layout, new LinearLayout.LayoutParams(320, 50));
        // Robolectric leaves the activity's window GONE: the host's part, the window showing, is played here.
        layout.dispatchWindowVisibilityChanged(View.VISIBLE);
        return layout;
    }

    @Test
    public void eachShownWindowShowsTheServedAdInOneWebView() throws Exception {
        String base = AdServer.start();
        QuatevanVascoLayout layout = show();
        finishTasks();
        // Hiding and showing the window loads the ad again. It must still leave exactly one
        // WebView.
        layout.dispatchWindowVisibilityChanged(View.GONE);
        layout.dispatchWindowVisibilityChanged(View.VISIBLE);
        finishTasks();

        assertEquals(1, layout.getChildCount());
        String html = shadowOf((WebView) layout.getChildAt(0)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("href=" + base + "/jp.co.quatevan.smartphone.vasco.sdk/click"));
        assertTrue(html, html.contains("src=" + base + "/jp.co.quatevan.smartphone.vasco.sdk/banner.png"));
        // The t= value differs with each request, so only the line's start and end are matched.
        assertTrue(AdServer.requests.toString(), AdServer.requests.stream().anyMatch(line -> line.startsWith(
                "GET /jp.co.quatevan.smartphone.vasco.sdk/vasco/ad?spot=1&unit=2&t=") && line.endsWith("&sdk=VA_1.1.0")));
    }

    @Test
    public void failingAnswerShowsNoAd() throws Exception {
        String base = AdServer.start();
        System.setProperty(SERVER, base + "/none");
        // The restart is in finally, so it happens even when an assertion fails.
        try {
            QuatevanVascoLayout layout = show();
            finishTasks();
            assertEquals(0, layout.getChildCount());
            assertTrue(AdServer.requests.stream().anyMatch(line -> line.startsWith("GET /none/vasco/ad?")));
        } finally {
            AdServer.start();
        }
    }
}
