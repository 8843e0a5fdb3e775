/*
 * Robolectric tests of AdvertisingUtil's interstitial pacing and banner placement, checked through
 * the Ads log lines and the children of the layout onCreate built. setUp clears the singleton by
 * reflection, then starts an activity whose onCreate calls initDefault with that layout. It finds
 * the container as the parent of the focused GL view.
 */
package vin.opsdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import vin.nebula.NActivity;
import vin.nebula.NActivityTest;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingUtilTest {
    private NActivity m_activity;
    private RelativeLayout m_container;
    private AdvertisingUtil m_ads;

    @Before
    public void setUp() throws Exception {
        // A new singleton for each test, so request counts start from zero.
        Field instance = AdvertisingUtil.class.getDeclaredField("m_instance");
        instance.setAccessible(true);
        instance.set(null, null);
        m_activity = Robolectric.buildActivity(NActivity.class).setup().get();
        m_container = (RelativeLayout) m_activity.getWindow().getDecorView().findFocus().getParent();
        m_ads = AdvertisingUtil.getInstance();
    }

    private List<String> adLog() {
        return NActivityTest.log("Ads");
    }

    /**
     * The main looper is drained after the calls, so any work they post has run before the log or
     * the layout is read.
     */
    private void requestInterstitials(int times) {
        for (int i = 0; i < times; ++i) {
            m_ads.showInterstitialAd();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void banner(boolean show) {
        if (show) {
            m_ads.showBannerAd();
        } else {
            m_ads.hideBannerAd();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int rule(View view, int verb) {
        return ((RelativeLayout.LayoutParams) view.getLayoutParams()).getRule(verb);
    }

    @Test
    public void everyThirdRequestShowsAnInterstitialOnceLoaded() {
        m_ads.configInterstitialAdID("inter-main", "inter-secondary");
        // Under the default mode, five requests show nothing and the sixth shows the main id
        // exactly once. This pins the request count at which the first interstitial appears.
        requestInterstitials(5);
        assertTrue(adLog().isEmpty());
        requestInterstitials(1);
        assertEquals(Arrays.asList("show interstitial inter-main"), adLog());
    }

    @Test
    public void displayModeIsAtLeastTwoAndDisabledAdsShowNothing() {
        m_ads.configInterstitialAdID("inter-main", "");
        // A mode of 1 is raised to 2, so four requests give exactly one show. After
        // setEnable(false), four more add none.
        m_ads.setDisplayMode(1);
        requestInterstitials(4);
        assertEquals(1, adLog().size());

        m_ads.setEnable(false);
        requestInterstitials(4);
        assertEquals(1, adLog().size());
    }

    @Test
    public void secondaryTakesOverWhenMainRunsOutOfTries() {
        // The singleton is re-initialised with two AdAdmob providers. The main interstitial id is
        // empty, so the main provider never fills. Ten requests show nothing, and within the next
        // two the secondary takes over and its show is logged.
        m_ads.init(m_activity, m_container, new AdAdmob(), new AdAdmob());
        m_ads.configInterstitialAdID("", "inter-secondary");
        m_ads.configBannerAdID("banner-main", "banner-secondary", 1);
        banner(true);
        // The GL view is child 0, so the banner is the child added after it.
        View view = m_container.getChildAt(1);
        m_ads.setDisplayMode(2);
        requestInterstitials(10);
        assertTrue(adLog().isEmpty());
        requestInterstitials(2);
        assertEquals(Arrays.asList("show interstitial inter-secondary"), adLog());
        // The banner that main showed still hides after the hand-over.
        banner(false);
        assertNull(view.getParent());
    }

    @Test
    public void bannerAttachesAtTheBottomHidesAndShowsAgain() {
        // The third argument picks the position. Here 5 attaches the banner with
        // ALIGN_PARENT_BOTTOM, and in the next test 0 gives ALIGN_PARENT_TOP.
        m_ads.configBannerAdID("banner-main", "banner-secondary", 5);
        banner(true);
        View view = m_container.getChildAt(1);
        assertEquals(RelativeLayout.TRUE, rule(view, RelativeLayout.ALIGN_PARENT_BOTTOM));
        banner(false);
        // Hiding detaches the view, and showing again re-attaches the same view instead of making
        // a new one. The log shows a pause and a resume of the main banner, with no new load.
        assertNull(view.getParent());
        banner(true);
        assertSame(m_container, view.getParent());
        assertEquals(Arrays.asList("pause banner banner-main", "resume banner banner-main"), adLog());
    }

    @Test
    public void disabledAdsShowNoBannerButHideIt() {
        m_ads.configBannerAdID("banner-main", "banner-secondary", 0);
        m_ads.setEnable(false);
        // While disabled, a show adds nothing beyond the GL view, yet a hide still removes a
        // banner shown before.
        banner(true);
        assertEquals(1, m_container.getChildCount());

        m_ads.setEnable(true);
        banner(true);
        View view = m_container.getChildAt(1);
        assertEquals(RelativeLayout.TRUE, rule(view, RelativeLayout.ALIGN_PARENT_TOP));
        m_ads.setEnable(false);
        banner(false);
        assertNull(view.getParent());
    }
}
