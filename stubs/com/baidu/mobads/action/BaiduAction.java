// Stand-in for Baidu's ad-attribution SDK (an ad service, not rebuilt): each call logs itself and its
// arguments under the tag "BaiduAction".
package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class BaiduAction {
    private static final String TAG = "BaiduAction";

    public static void enableClip(boolean enable) {
        Log.i(TAG, "enableClip " + enable);
    }

    public static void disenableMiit(boolean disable) {
        Log.i(TAG, "disenableMiit " + disable);
    }

    public static void init(Context context, int appId, String appToken) {
        Log.i(TAG, "init " + appId + " " + appToken);
    }

    public static void setOaid(String oaid) {
        Log.i(TAG, "setOaid " + oaid);
    }

    public static void setPrivacyStatus(int status) {
        Log.i(TAG, "setPrivacyStatus " + status);
    }

    public static void logAction(String action) {
        Log.i(TAG, "logAction " + action);
    }

    public static void logAction(String action, JSONObject params) {
        Log.i(TAG, "logAction " + action + " " + params);
    }
}
