package com.umeng.onlineconfig;

import org.json.JSONObject;

/**
 * Small replacement for the Umeng online config callback, called on the main thread.
 */
public interface UmengOnlineConfigureListener {
    void onDataReceived(JSONObject data);
}
