// Stand-in for a QuickSDK listener (channel SDK, not rebuilt): the methods the game overrides.
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String code, String message);
}
