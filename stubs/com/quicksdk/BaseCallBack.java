// Stand-in for QuickSDK's generic callback (channel SDK, not rebuilt).
package com.quicksdk;

public interface BaseCallBack {
    void onSuccess(Object... objects);

    void onFailed(Object... objects);
}
