package jp.evrotia.androidsdk;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EvrotiaUtilsTest {

    @Test
    public void adXmlGivesEachValueUnderItsTag() {
        HashMap params = EvrotiaUtils.parseXmlParams(
                "<ad><imageUrl>http://x/a.png</imageUrl><imgRedirectUrl>http://x/go</imgRedirectUrl>"
                + "<changeInterval>3000</changeInterval></ad>");
        assertEquals("http://x/a.png", params.get("imageUrl"));
        assertEquals("http://x/go", params.get("imgRedirectUrl"));
        assertEquals("3000", params.get("changeInterval"));
    }

    @Test
    public void textAfterAClosingTagIsNotStoredUnderIt() {
        HashMap params = EvrotiaUtils.parseXmlParams(
                "<ad>\n  <imageUrl>http://x/a.png</imageUrl>\n  <retryCnt>0</retryCnt>\n</ad>\n");
        assertEquals("http://x/a.png", params.get("imageUrl"));
        assertEquals("0", params.get("retryCnt"));
    }
}
