/*
 * Singleton front end that routes interstitial and banner requests to a main AdProxy and an
 * optional secondary one. The public request methods post message codes to m_adHandler, which
 * calls the providers when the message is handled. The main provider is used unless a secondary
 * exists and the main reports through needChange that it has failed too often. An interstitial is
 * shown only on every m_showModulo-th request.
 */
package vin.opsdk.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

public class AdvertisingUtil {

    // SINGLETON
    private static AdvertisingUtil m_instance = null;
    private Context m_context;
    private RelativeLayout m_extendContainer;

    private AdProxy m_main;
    private AdProxy m_secondary;

    private Boolean m_enable = true;
    private int m_requestCount = 0;
    private int m_showModulo = 3;


    /**
     * The instance is created lazily, and creating it also builds m_adHandler on the calling
     * thread's Looper. That thread must have a Looper, or the no-argument Handler constructor
     * throws.
     */
    public static AdvertisingUtil getInstance() {
        if (m_instance == null) {
            m_instance = new AdvertisingUtil();
        }
        return m_instance;
    }

    /**
     * Uses AdMob as the only provider, with no fallback.
     */
    public void initDefault(Context context, RelativeLayout extendContainer) {
        init(context,
                extendContainer,
                new AdAdmob(),
                null
        );
    }

    // MEMBERS
    public void init(Context context, RelativeLayout extendContainer, AdProxy main, AdProxy secondary) {
        m_context = context;
        m_extendContainer = extendContainer;

        m_main = main;
        if (m_main != null) {
            m_main.init(m_context, m_extendContainer);
        }

        m_secondary = secondary;
        if (m_secondary != null) {
            m_secondary.init(m_context, m_extendContainer);
        }
    }

    public void setEnable(Boolean enable) {
        m_enable = enable;
    }

    public void setDisplayMode(int modulo) {
        m_showModulo = modulo;
        // The value is raised to at least 2, so at most every second request shows an
        // interstitial.
        if (m_showModulo < 2) {
            m_showModulo = 2;
        }
    }

    public void configInterstitialAdID(String adIDMain, String adIDSecondary) {
        if (m_main != null) {
            m_main.configInterstitial(adIDMain);
        }

        if (m_secondary != null) {
            m_secondary.configInterstitial(adIDSecondary);
        }
    }

    public void configBannerAdID(String adIDMain, String adIDSecondary, int bannerPos) {
        if (m_main != null) {
            m_main.configBanner(adIDMain, bannerPos);
        }

        if (m_secondary != null) {
            m_secondary.configBanner(adIDSecondary, bannerPos);
        }
    }

    public void showInterstitialAd() {
        if (m_enable) {
            m_requestCount++;
            // With a modulo of 3, requests 1 and 2 are skipped, and requests 3, 6, 9 and so on
            // show an ad.
            if (m_requestCount % m_showModulo == 0) {
                m_adHandler.sendEmptyMessage(1);
            }
        }
    }

    public void showBannerAd() {
        if (m_enable) {
            m_adHandler.sendEmptyMessage(11);
        }
    }

    public void hideBannerAd() {
        // Hiding does not depend on m_enable, so a banner can still be removed after ads are
        // disabled.
        m_adHandler.sendEmptyMessage(12);
    }

    protected void showInterstitialRightNow() {
        // The main provider is chosen when there is no secondary or it has not reached its failure
        // limit; otherwise the secondary is used. With neither provider, nothing happens.
        if (m_main != null && (m_secondary == null || !m_main.needChange())) {
            m_main.showInterstitial();
        } else if (m_secondary != null) {
            m_secondary.showInterstitial();
        }
    }

    protected void showBannerRightNow() {
        if (m_main != null && (m_secondary == null || !m_main.needChange())) {
            m_main.showBanner();
        } else if (m_secondary != null) {
            m_secondary.showBanner();
        }
    }

    protected void hideBannerRightNow() {
        // Both hide, since the main provider may have shown the banner before it handed over.
        if (m_main != null) {
            m_main.hideBanner();
        }
        if (m_secondary != null) {
            m_secondary.hideBanner();
        }
    }

    protected Handler m_adHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // m_enable is checked again because it may have changed between posting the
                    // message and handling it.
                    if (m_enable) {
                        showInterstitialRightNow();
                    }
                    break;
                case 11:
                    showBannerRightNow();
                    break;
                case 12:
                    hideBannerRightNow();
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };
}
