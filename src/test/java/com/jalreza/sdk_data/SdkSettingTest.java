package com.jalreza.sdk_data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import adserver.AdServer;
import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SdkSettingTest {

    @Test
    public void loadsTheConfigAndPicksByWeightSkippingAStockOver() throws Exception {
        AdServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The config comes from the local AdServer started above, which is where the width and
        // media_id values come from.
        SdkSetting setting = SdkSetting.load(activity, "APP", 1);
        assertEquals(320, setting.getWidth());
        assertEquals("MEDIA", setting.getExtras(1).get("media_id"));

        setting.refreshWeights(activity, "APP", 1);
        assertEquals(1, setting.selectSdk());
        // Once 1 is marked stock over, it must be skipped, and the next weighted choice is 27.
        setting.markStockOver(1);
        assertEquals(27, setting.selectSdk());
    }

    @Test
    public void aConfigWithNoEntriesSelectsNoneAndTakesFallbackAndStockOver() throws Exception {
        AdServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String config = System.getProperty("com.jalreza.sdk_data.server");
        // Appending "/empty" points at a config with no entries. The finally block restores the
        // property so other tests see the full config.
        System.setProperty("com.jalreza.sdk_data.server", config + "/empty");
        try {
            SdkSetting setting = SdkSetting.load(activity, "APP", 1);
            setting.enableFallback();
            setting.markStockOver(1);
            // 0 means nothing is selected, even with fallback enabled and the only id marked stock
            // over.
            assertEquals(0, setting.selectSdk());
            assertNull(setting.getExtras(1));
        } finally {
            System.setProperty("com.jalreza.sdk_data.server", config);
        }
    }
}
