/*
 * Robolectric tests of OnlineConfigUtil setting AdvertisingUtil's fields, read by reflection. A
 * local HTTP server serves a config whose keys ade and adm set m_enable and m_showModulo. The
 * tests check the values both when freshly fetched and when read back from the shared-preferences
 * cache on a later start. setUp puts ads back to enabled with display mode 3 before each test.
 */
package vin.opsdk.onlineConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import vin.opsdk.ad.AdvertisingUtil;
import vin.nebula.NActivity;

@RunWith(RobolectricTestRunner.class)
public class OnlineConfigUtilTest {
    private Context m_context;

    @Before
    public void setUp() {
        m_context = RuntimeEnvironment.getApplication();
        AdvertisingUtil.getInstance().setEnable(true);
        AdvertisingUtil.getInstance().setDisplayMode(3);
    }

    private static Object adSetting(String name) throws Exception {
        Field field = AdvertisingUtil.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(AdvertisingUtil.getInstance());
    }

    private Bundle metaData() {
        return shadowOf(m_context.getPackageManager()).getInternalMutablePackageInfo(m_context.getPackageName())
                .applicationInfo.metaData;
    }

    @Test
    public void configAppliesWhenItArrivesAndFromTheCacheAtTheNextStart() throws Exception {
        // Port 0 lets the system choose a free loopback port. The handler answers every path with
        // one body, a JSON object whose config field is itself a JSON string.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"config\":\"{\\\"ade\\\":0,\\\"adm\\\":5}\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // The app's meta-data points at the server before the activity starts, since the fetch
            // begins from init in onCreate.
            metaData().putString("UMENG_ONLINE_CONFIG_URL", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            Robolectric.buildActivity(NActivity.class).setup();
            // Waits up to 250 × 20 ms = 5 s for ade 0 to turn ads off. The main looper is idled on
            // each pass so work posted back from the fetch can run.
            for (int i = 0; i < 250 && (Boolean) adSetting("m_enable"); ++i) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            server.stop(0);
        }
        assertEquals(false, adSetting("m_enable"));
        assertEquals(5, adSetting("m_showModulo"));

        // With the URL removed there is no fetch, yet the next start restores enable false and
        // modulo 5, so both values come from the cached copy.
        metaData().remove("UMENG_ONLINE_CONFIG_URL");
        AdvertisingUtil.getInstance().setEnable(true);
        AdvertisingUtil.getInstance().setDisplayMode(3);
        Robolectric.buildActivity(NActivity.class).setup();
        assertEquals(false, adSetting("m_enable"));
        assertEquals(5, adSetting("m_showModulo"));
    }

    /**
     * Writes the cached config straight into the preferences and then parses it. getConfigPara
     * returns false with nothing cached, and true for any cached text, even text that is not JSON.
     */
    private Boolean cached(String value) {
        m_context.getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE).edit().putString("config", value).commit();
        return OnlineConfigUtil.getInstance().getConfigPara();
    }

    @Test
    public void configKeysApplyOnTheirOwn() throws Exception {
        OnlineConfigUtil.getInstance().init(m_context);
        assertFalse(OnlineConfigUtil.getInstance().getConfigPara());

        // Each key is applied only when present: adm alone leaves ads enabled, and ade alone keeps
        // the modulo at 7.
        assertTrue(cached("{\"adm\":7}"));
        assertEquals(true, adSetting("m_enable"));
        assertEquals(7, adSetting("m_showModulo"));

        assertTrue(cached("{\"ade\":0}"));
        assertEquals(false, adSetting("m_enable"));
        assertEquals(7, adSetting("m_showModulo"));

        // Unparsable text still returns true but changes neither setting.
        assertTrue(cached("not json"));
        assertEquals(false, adSetting("m_enable"));
        assertEquals(7, adSetting("m_showModulo"));
    }
}
