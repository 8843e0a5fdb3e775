/*
 * Base for ad providers. It holds the context, the container, the ad unit IDs, the banner position
 * and a failed-show counter for subclasses to use, and its load, show and hide methods do nothing.
 * init and the config methods are package-private and are called by AdvertisingUtil.
 */
package vin.opsdk.ad;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdProxy {
	// BANNER POS
    public static int BannerPos_Top = 1;
    public static int BannerPos_Bottom = 2;

	protected Context m_context;
	protected RelativeLayout m_extendContainer;

    protected Boolean enable = true;

	protected int m_tryTimes = 3;

	protected String m_idInterstitial = "";
	protected String m_idBanner = "";

	protected int m_bannerPos = BannerPos_Top;

    void init(Context context, RelativeLayout extendContainer) {
		m_context = context;
		m_extendContainer = extendContainer;
    }

	public Boolean needChange() {
		// Starting from 3, this becomes true after the third failed show.
		return m_tryTimes <= 0;
	}

	void configInterstitial(String idInterstitial) {
		m_idInterstitial = idInterstitial;
	}

    public void loadInterstitial() {}

    public void showInterstitial() {}

	void configBanner(String idBanner, int bannerPos) {
		m_idBanner = idBanner;

		// Clamps the position into the range 1 to 2: 0 becomes top, and 5 becomes bottom.
		if (bannerPos < BannerPos_Top) {
			bannerPos = BannerPos_Top;
		} else if (bannerPos > BannerPos_Bottom) {
			bannerPos = BannerPos_Bottom;
		}

		m_bannerPos = bannerPos;
	}

    public void showBanner() {}

	public void hideBanner() {}
}
