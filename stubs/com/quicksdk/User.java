// Stand-in for QuickSDK's account service (sign-in, not rebuilt): signs in a guest whose uid is made
// once and kept in the app's preferences, with a new token each time.
package com.quicksdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;

import java.util.UUID;

public class User {
    private static final String TAG = "QuickSDK";
    private static final User instance = new User();

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        LoginNotifier notifier = QuickSDK.getInstance().getLoginNotifier();
        if (notifier == null) {
            return;
        }
        if (!Sdk.getInstance().isInitialized()) {
            notifier.onFailed("-1", "sdk not initialized");
            return;
        }
        // No sign-in screen is shown and the uid comes from local preferences, unlike QuickSDK,
        // where the channel's own login signs the player in.
        SharedPreferences prefs = activity.getSharedPreferences("QuickSdkUser", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("uid", uid).apply();
        }
        UserInfo userInfo = new UserInfo();
        userInfo.setUID(uid);
        userInfo.setUserName("guest_" + uid.substring(0, 8));
        userInfo.setToken(UUID.randomUUID().toString());
        notifier.onSuccess(userInfo);
    }

    public void logout(Activity activity) {
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onSuccess();
        }
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean isCreateRole) {
        Log.i(TAG, "setGameRoleInfo isCreateRole=" + isCreateRole + " " + gameRoleInfo);
    }
}
