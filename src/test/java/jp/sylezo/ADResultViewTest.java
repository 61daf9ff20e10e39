package jp.sylezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import adserver.AdServer;
import jp.co.quatevan.smartphone.vasco.sdk.QuatevanVascoLayoutTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Banner tests against the local AdServer. The server property is changed in one test and restored
 * in finally.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ADResultViewTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own activity and an empty
     * queue.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Callbacks may arrive off the test thread. poll with a timeout waits for them.
     */
    final BlockingQueue<String> calls = new LinkedBlockingQueue<>();

    /** Creates and starts the banner as Adprofit.show() does. */
    ADResultView show() {
        LinearLayout container = new LinearLayout(activity);
        activity.setContentView(container);
        ADResultView view = new ADResultView(activity);
        view.a("site1");
        view.b();
        view.a(new a() {
            public void a() { calls.add("a"); }
            public void b() { calls.add("b"); }
        });
        view.a();
        container.addView(view, new LinearLayout.LayoutParams(320, 50));
        return view;
    }

    @Test
    public void showsTheServedBannerAndOpensItsLink() throws Exception {
        String base = AdServer.start();
        ADResultView view = show();
        QuatevanVascoLayoutTest.finishTasks();

        BannerView banner = (BannerView) view.getChildAt(0);
        assertNotNull(((ImageView) banner.getChildAt(0)).getDrawable());
        // An empty queue afterwards shows a served banner calls neither a() nor b() of the
        // listener.
        banner.performClick();
        assertEquals(base + "/jp.sylezo/click?ad=1", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(calls.isEmpty());
        // The site id given to a("site1") has to reach the server as sid.
        assertTrue(AdServer.requests.contains("GET /jp.sylezo/ad?sid=site1"));
    }

    @Test
    public void missingAdCallsAAndFailedFetchCallsB() throws Exception {
        String base = AdServer.start();
        try {
            // Points the fetch at a path with no ad, which the listener reports as a().
            System.setProperty("jp.sylezo.server", base + "/none");
            ADResultView view = show();
            assertEquals("a", calls.poll(20, TimeUnit.SECONDS));
            // Nothing listens on port 1, so the fetch itself fails and b() is expected.
            System.setProperty("jp.sylezo.server", "http://127.0.0.1:1");
            show();
            assertEquals("b", calls.poll(20, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
            // The view whose fetch found no ad is left with no children once the main looper has
            // run.
            assertEquals(0, view.getChildCount());
        } finally {
            // start() sets the server properties again, so later tests are not left on the broken
            // addresses.
            AdServer.start();
        }
    }

    @Test
    public void oneTapOnAGifBannerOpensItsLinkOnce() throws Exception {
        BannerView banner = new BannerView(activity);
        banner.parseAd("{\"src\":\"http://h/a.gif\",\"href\":\"http://h/go\"}");
        banner.touchListener.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        banner.touchListener.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));

        assertEquals("http://h/go", shadowOf(activity).getNextStartedActivity().getDataString());
        // The second check is null: down then up on a gif banner starts the link once, not twice.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
