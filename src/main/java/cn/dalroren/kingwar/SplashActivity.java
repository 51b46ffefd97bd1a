/*
 * Splash screen drawn by the SDK's base class on a white background. When the splash stops, it
 * opens MainActivity and finishes itself, so Back does not return to it.
 */
package cn.dalroren.kingwar;

import android.content.Intent;
import android.graphics.Color;

import com.quicksdk.QuickSdkSplashActivity;

public class SplashActivity extends QuickSdkSplashActivity {
    @Override
    public void onSplashStop() {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    //获取背景颜色
    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }


}
