package jp.calronia.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import adserver.AdServer;
import com.deviceid.util.DeviceIdProvider;
import org.apache.http.Header;
import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Drives AdController as TopActivity does: create and load in onCreate, show on back, destroy. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdControllerTest {
    private String server;
    private Activity activity;
    private AdController adSdk;

    @Before
    public void setUp() throws Exception {
        // The returned base address is what the expected ad page address is built on, and what the
        // test with no ad points the server property below.
        server = AdServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adSdk = AdController.create("YOUR_APP_KEY", Orientation.Auto);
    }

    @After
    public void tearDown() throws Exception {
        adSdk.destroy();
        AdServer.start();
    }

    private void loadAndWait() throws InterruptedException {
        adSdk.load((Context) activity);
        awaitLoad();
    }

    /**
     * Polls for up to 500 turns of about 20 ms (roughly 10 s), idling the main looper each turn so
     * that results posted there are delivered. A timeout returns quietly, and the caller's
     * assertion on the state then fails.
     */
    private void awaitLoad() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            LoadState state = adSdk.adLoader.getLoadState();
            if (state == LoadState.Received || state == LoadState.Failed) {
                return;
            }
            Thread.sleep(20);
        }
    }

    private Dialog showOnBack() {
        adSdk.show(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void showOpensTheServedAdWithItsButtons() throws Exception {
        // The request list is shared by every test, so it is cleared first to make entry 0 this
        // load's request.
        AdServer.requests.clear();
        loadAndWait();
        assertEquals(LoadState.Received, adSdk.adLoader.getLoadState());
        assertTrue(AdServer.requests.get(0),
                AdServer.requests.get(0).startsWith("GET /jp.calronia.popup/ad/json/?sid=YOUR_APP_KEY&orientation=portrait&app=1&count=0"));
        assertFalse(AdServer.requests.get(0).contains("aid="));

        Dialog dialog = showOnBack();
        // Dialog view ids: 1 Download, 2 Exit, 3 Cancel, 4 message text, 5 ad image.
        ImageView image = (ImageView) dialog.findViewById(5);
        assertEquals(300, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals(250, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
        Button download = (Button) dialog.findViewById(1);
        assertEquals("Download", download.getText().toString());
        assertEquals("Exit", ((Button) dialog.findViewById(2)).getText().toString());
        assertEquals("Cancel", ((Button) dialog.findViewById(3)).getText().toString());

        download.performClick();
        Intent browse = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals(server + "/jp.calronia.popup/page/ad1.html", browse.getDataString());
        // Download opens the page but leaves the dialog open.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void cancelFetchesANewAdNamingTheShownOne() throws Exception {
        loadAndWait();
        Dialog dialog = showOnBack();
        // Cleared after the show, so entry 0 is the load started by Cancel.
        AdServer.requests.clear();
        dialog.findViewById(3).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        awaitLoad();
        assertEquals(LoadState.Received, adSdk.adLoader.getLoadState());
        // After one shown ad, the request counts it and names the shown ad by its id.
        assertTrue(AdServer.requests.get(0), AdServer.requests.get(0).contains("&count=1&aid=1"));
        assertNotNull(((ImageView) showOnBack().findViewById(5)).getDrawable());
    }

    @Test
    public void withNoAdTheTextDialogShowsExitAndCancel() throws Exception {
        // Pointing the server at a path with no ad makes the load end Failed.
        System.setProperty("jp.calronia.popup.server", server + "/jp.calronia.popup/none");
        loadAndWait();
        assertEquals(LoadState.Failed, adSdk.adLoader.getLoadState());

        Dialog dialog = showOnBack();
        assertEquals("Do you finish this application?", ((TextView) dialog.findViewById(4)).getText().toString());
        // With no ad there is no image and no Download button, only the message with Exit and
        // Cancel.
        assertNull(dialog.findViewById(5));
        assertNull(dialog.findViewById(1));
        assertEquals("Cancel", ((Button) dialog.findViewById(3)).getText().toString());
        ((Button) dialog.findViewById(2)).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backBeforeLoadStillOffersExit() {
        Dialog dialog = showOnBack();
        assertEquals("Exit", ((Button) dialog.findViewById(2)).getText().toString());
    }

    @Test
    public void uidCookieIsSentToTheAdServer() throws Exception {
        loadAndWait();
        // A one-element array, because the lambda may only capture effectively final locals.
        final Header[] sent = new Header[1];
        new NetUtil().fetch(NetUtil.server() + "/ad/json/", new HttpClientHook() {
            @Override
            public void addCookies(DefaultHttpClient client) {
                new CookieSync().addCookies(client);
                // Added after CookieSync and appended to HttpClient's interceptor chain, so it
                // runs after the built-in cookie interceptor and sees the header as it is sent.
                client.addRequestInterceptor((request, context) -> sent[0] = request.getFirstHeader("Cookie"));
            }

            @Override
            public void saveCookies(DefaultHttpClient client) {
            }
        });
        assertNotNull(sent[0]);
        assertTrue(sent[0].getValue(), sent[0].getValue().contains("uid=" + DeviceIdProvider.create(activity, null).getId()));
    }
}
