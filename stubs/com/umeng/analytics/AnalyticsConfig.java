package com.umeng.analytics;

import android.content.Context;

/**
 * Small replacement for the Umeng analytics settings: keeps the app key and the channel that
 * MobclickAgent reports with.
 */
public class AnalyticsConfig {
    static String m_appkey = "";
    static String m_channel = "";

    public static void setAppkey(Context context, String appkey) {
        m_appkey = appkey;
    }

    public static void setChannel(String channel) {
        m_channel = channel;
    }
}
