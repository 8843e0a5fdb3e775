package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Plain stand-in for the Google Mobile Ads interstitial: a request with an ad unit id fills at
 * once, one without loads nothing, and a show of a filled ad logs it and uses it up.
 */
public class InterstitialAd {
    private String m_adUnitId = "";
    private boolean m_loaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        m_adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        m_loaded = m_adUnitId != null && !m_adUnitId.isEmpty();
    }

    public boolean isLoaded() {
        return m_loaded;
    }

    public void show() {
        if (m_loaded) {
            Log.i("Ads", "show interstitial " + m_adUnitId);
            m_loaded = false;
        }
    }
}
