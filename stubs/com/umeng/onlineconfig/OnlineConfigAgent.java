/*
 * Fetches params from the URL in the meta-data entry UMENG_ONLINE_CONFIG_URL and sends no app key,
 * unlike the Umeng agent, which gets them from Umeng's own servers for the app key; when that
 * entry or the package info is missing, the update quietly does nothing.
 */
package com.umeng.onlineconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;

/**
 * Small replacement for the Umeng online config agent: updateOnlineConfig fetches a JSON object of
 * params from the URL in the meta-data UMENG_ONLINE_CONFIG_URL, keeps each param in the app's
 * SharedPreferences and hands the object to the listener on the main thread.
 */
public class OnlineConfigAgent {
    private static OnlineConfigAgent m_instance = null;
    private UmengOnlineConfigureListener m_listener = null;

    public static OnlineConfigAgent getInstance() {
        if (m_instance == null) {
            m_instance = new OnlineConfigAgent();
        }
        return m_instance;
    }

    public void setOnlineConfigListener(UmengOnlineConfigureListener listener) {
        m_listener = listener;
    }

    public void updateOnlineConfig(final Context context) {
        final String url;
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            url = (metaData == null) ? null : metaData.getString("UMENG_ONLINE_CONFIG_URL");
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (url == null) {
            return;
        }

        new Thread(new Runnable() {
            public void run() {
                try {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = new URL(url).openStream()) {
                        byte[] buff = new byte[1024];
                        int nLen;
                        while ((nLen = in.read(buff)) > 0) {
                            body.write(buff, 0, nLen);
                        }
                    }
                    final JSONObject data = new JSONObject(body.toString("UTF-8"));

                    SharedPreferences.Editor editor = preferences(context).edit();
                    Iterator<String> keys = data.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        editor.putString(key, data.get(key).toString());
                    }
                    editor.commit();

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            if (m_listener != null) {
                                m_listener.onDataReceived(data);
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.w("OnlineConfigAgent", "update failed: " + e);
                }
            }
        }).start();
    }

    public String getConfigParams(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE);
    }
}
