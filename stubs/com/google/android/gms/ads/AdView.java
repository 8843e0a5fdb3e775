package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

/**
 * Plain stand-in for the Google Mobile Ads banner: a request with an ad unit id fills at once and
 * the view then shows a solid placeholder of its size; unfilled it shows nothing.
 */
public class AdView extends View {
    private String m_adUnitId = "";
    private AdSize m_adSize = AdSize.BANNER;
    private boolean m_filled = false;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        m_adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        m_adSize = adSize;
    }

    public void loadAd(AdRequest request) {
        m_filled = m_adUnitId != null && !m_adUnitId.isEmpty();
        setBackgroundColor(m_filled ? Color.rgb(255, 160, 0) : Color.TRANSPARENT);
        requestLayout();
    }

    public void pause() {
        Log.i("Ads", "pause banner " + m_adUnitId);
    }

    public void resume() {
        Log.i("Ads", "resume banner " + m_adUnitId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(m_filled ? (int) (m_adSize.m_width * density) : 0,
                m_filled ? (int) (m_adSize.m_height * density) : 0);
    }
}
