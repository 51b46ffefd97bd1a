// Stand-in for QuickSDK's main entry (channel SDK, not rebuilt): the privacy dialog, init answered to
// the init listener, each lifecycle call logged, and exit answered to the exit listener.
package com.quicksdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.notifier.InitNotifier;

public class Sdk {
    private static final String TAG = "QuickSDK";
    private static final Sdk instance = new Sdk();

    private boolean initialized;

    public static Sdk getInstance() {
        return instance;
    }

    boolean isInitialized() {
        return initialized;
    }

    public void showPrivace(Activity activity, final BaseCallBack callBack) {
        new AlertDialog.Builder(activity).setTitle("隐私政策").setMessage("请阅读并同意隐私政策后继续游戏")
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> callBack.onSuccess())
                .setNegativeButton("拒绝", (dialog, which) -> callBack.onFailed())
                .show();
    }

    public void init(Activity activity, String productCode, String productKey) {
        // Here init succeeds or fails only on whether the product code and key are non-empty, and
        // it answers at once with no channel setup, unlike QuickSDK, whose init sets up the
        // channel's SDK before answering.
        initialized = !TextUtils.isEmpty(productCode) && !TextUtils.isEmpty(productKey);
        Log.i(TAG, "init " + (initialized ? "success" : "failed") + ", productCode=" + productCode);
        InitNotifier notifier = QuickSDK.getInstance().getInitNotifier();
        if (notifier == null) {
            return;
        }
        if (initialized) {
            notifier.onSuccess();
        } else {
            notifier.onFailed("-1", "product code or key is empty");
        }
    }

    public void onCreate(Activity activity) {
        Log.i(TAG, "onCreate");
    }

    public void onStart(Activity activity) {
        Log.i(TAG, "onStart");
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public void onRestart(Activity activity) {
        Log.i(TAG, "onRestart");
    }

    public void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Log.i(TAG, "onConfigurationChanged");
    }

    public void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent");
    }

    public void exit(Activity activity) {
        Log.i(TAG, "exit");
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onSuccess();
        }
    }
}
