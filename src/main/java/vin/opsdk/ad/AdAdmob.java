/*
 * An AdProxy backed by Google Mobile Ads. It keeps one interstitial that is requested again after
 * every show attempt, and one banner view that is added to and removed from the shared container.
 * Asking to show when no interstitial exists only starts a load. Each show attempt that finds the
 * ad not ready lowers m_tryTimes, which AdvertisingUtil checks through needChange to switch to its
 * secondary provider.
 */
package vin.opsdk.ad;

import android.content.Context;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdAdmob extends AdProxy {
	private InterstitialAd m_interAd = null;
	private AdView m_bannerAd = null;

	@Override
    void init(Context context, RelativeLayout extendContainer) {
        super.init(context, extendContainer);
    }

    @Override
	public void loadInterstitial() {
	    // A new request starts only when no interstitial is held, so repeated calls never start
	    // parallel loads.
	    if (m_interAd == null) {
            m_interAd = new InterstitialAd(m_context);
            m_interAd.setAdUnitId(m_idInterstitial);

            AdRequest adRequest = new AdRequest.Builder().build();
            m_interAd.loadAd(adRequest);
        }
    }

	@Override
	public void showInterstitial() {
	    if (m_interAd == null) {
            loadInterstitial();
        } else {
            if (m_interAd.isLoaded()) {
                m_interAd.show();
            } else {
                // Counts a failed show; once the count reaches 0, needChange reports true.
                --m_tryTimes;
            }

            // The current object is dropped and a fresh load is requested, whether or not it was
            // shown.
            m_interAd = null;
            loadInterstitial();
        }
    }

	@Override
	public void showBanner() {
		// The first call creates, loads and attaches the banner. Later calls only reattach and
		// resume it if hideBanner detached it.
		if (m_bannerAd != null) {
			if (m_bannerAd.getParent() == null) {
				RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				// m_bannerPos is clamped to top or bottom by configBanner, so one of these two
				// rules always applies.
				if (m_bannerPos == AdProxy.BannerPos_Top) {
					rllp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				} else if (m_bannerPos == AdProxy.BannerPos_Bottom) {
					rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				}
				m_extendContainer.addView(m_bannerAd, rllp);

				m_bannerAd.resume();
			}
		} else {
			m_bannerAd = new AdView(m_context);
			m_bannerAd.setAdUnitId(m_idBanner);
			m_bannerAd.setAdSize(AdSize.BANNER);

			AdRequest adRequest = new AdRequest.Builder().build();
			m_bannerAd.loadAd(adRequest);

			RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			if (m_bannerPos == AdProxy.BannerPos_Top) {
				rllp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			} else if (m_bannerPos == AdProxy.BannerPos_Bottom) {
				rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			}
			m_extendContainer.addView(m_bannerAd, rllp);
		}
	}

	@Override
	public void hideBanner() {
		if (m_bannerAd != null) {
			// The banner is detached and paused but kept, so showBanner can reattach and resume it
			// without a new request.
			m_extendContainer.removeView(m_bannerAd);
			m_bannerAd.pause();
		}
	}
}
