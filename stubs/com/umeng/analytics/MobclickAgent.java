package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

/**
 * Small replacement for the Umeng analytics agent: onResume opens a session for the activity, and
 * onPause, or onKillProcess while one is open, ends it and reports it as one log line.
 */
public class MobclickAgent {
    private static Context m_sessionContext = null;
    private static long m_sessionStart = 0;

    /**
     * No device information is read here, so there is nothing to check.
     */
    public static void setCheckDevice(boolean check) {
    }

    /**
     * Sessions are only tracked through onResume and onPause, never per activity on their own.
     */
    public static void openActivityDurationTrack(boolean open) {
    }

    public static void onResume(Context context) {
        m_sessionContext = context;
        m_sessionStart = SystemClock.elapsedRealtime();
    }

    public static void onPause(Context context) {
        if (m_sessionContext != null) {
            Log.i("MobclickAgent", AnalyticsConfig.m_appkey + " " + AnalyticsConfig.m_channel + " "
                    + m_sessionContext.getClass().getName() + " " + (SystemClock.elapsedRealtime() - m_sessionStart));
            m_sessionContext = null;
        }
    }

    public static void onKillProcess(Context context) {
        onPause(context);
    }
}
