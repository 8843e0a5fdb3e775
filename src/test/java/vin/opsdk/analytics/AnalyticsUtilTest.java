/*
 * Checks the session lines logged by the analytics agent after config sets the app key and
 * channel. Idling 1.5 s makes the first session, ended by the pause, last about 1500 ms. The
 * resumed session ends with onExit after 200 ms. The later pause finds no open session and logs
 * nothing, so there are exactly two lines.
 */
package vin.opsdk.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import vin.nebula.NActivity;
import vin.nebula.NActivityTest;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsUtilTest {
    @Test
    public void sessionsAreReportedWithTheAppKeyAndChannel() {
        ActivityController<NActivity> controller = Robolectric.buildActivity(NActivity.class).setup();
        AnalyticsUtil.getInstance().config("app-key", "store");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        controller.pause();
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        AnalyticsUtil.getInstance().onExit();
        controller.pause().stop().destroy();

        List<String> lines = NActivityTest.log("MobclickAgent");
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).startsWith("app-key store vin.nebula.NActivity 15"));
        assertEquals("app-key store vin.nebula.NActivity 200", lines.get(1));
    }
}
