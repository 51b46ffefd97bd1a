// Stand-in for QuickSDK's channel extensions (not rebuilt): the stand-in channel supports no function
// ids and has no parent channel.
package com.quicksdk;

import android.app.Activity;

public class Extend {
    private static final Extend instance = new Extend();

    public static Extend getInstance() {
        return instance;
    }

    public boolean isFunctionSupported(int functionId) {
        return false;
    }

    public void callFunction(Activity activity, int functionId) {
    }

    public int getParentChannelType() {
        return 0;
    }
}
