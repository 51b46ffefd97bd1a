// Stand-in for a QuickSDK listener (channel SDK, not rebuilt): the methods the game overrides.
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface LoginNotifier {
    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String code, String message);
}
