/*
 * Application class whose startup is left entirely to the QuickSDK base class.
 */
package cn.dalroren.kingwar;

import com.quicksdk.QuickSdkApplication;

public class GameApplication extends QuickSdkApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }

}
