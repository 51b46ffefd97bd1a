// Stand-in for QuickSDK's application class (channel sign-in and billing, not rebuilt): a plain Application.
package com.quicksdk;

import android.app.Application;

public class QuickSdkApplication extends Application {
}
