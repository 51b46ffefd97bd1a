/*
 * Unity player activity that asks for privacy consent before the SDK is started, and then forwards
 * its lifecycle events to the SDK. The consent flag lives in the "SdkPrivace" shared preferences.
 * Once consent exists, on the first run or any later one, the same sequence runs: set landscape,
 * create the bridge, register the init listener, call Sdk.init, then forward onCreate. Each
 * lifecycle override calls the superclass first and then the matching Sdk method. The sdkBridge
 * field can be filled from the consent path, the SDK init-success callback or a permission grant,
 * and each path checks for null first, so one bridge is built per activity instance.
 */
package cn.dalroren.kingwar;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.quicksdk.BaseCallBack;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.notifier.InitNotifier;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {
    protected static final String TAG = "QuickSDK";
    /**
     * Stays null until consent is given and the bridge is built, or until a permission grant
     * builds it.
     */
    private UnitySDKBridge sdkBridge;

    private static Context context;

    /**
     * Lets onRequestPermissionsResult pick out the answer to the request made by SendPermission
     * and ignore any other request.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    /**
     * 设置横屏或竖屏,true-横屏.  false-竖屏.
     */
    boolean isLandscape = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during startup, including one thrown by the SDK, is logged and swallowed,
        // so the activity stays up but the SDK may be left uninitialised.
        try {

            super.onCreate(savedInstanceState);

            //判断 保存的数据中是否弹出过隐私政策了
            boolean isShowPrivace = getSharedPreferences("SdkPrivace", Context.MODE_PRIVATE).getBoolean("IsShowPrivace", false);

            //弹出隐私政策弹窗之前最好不要调用其他sdk初始化等
            if(!isShowPrivace){
                // On the first run, SDK setup happens only inside this success callback, so
                // nothing in the SDK or the bridge is initialised until the user agrees.
                Sdk.getInstance().showPrivace(MainActivity.this, new BaseCallBack() {
                    @Override
                    public void onSuccess(Object... objects) {
                        // 隐私政策弹出成功并同意
                        // 把该标识存入本地，下次不再弹出
                        getSharedPreferences("SdkPrivace", Context.MODE_PRIVATE).edit().putBoolean("IsShowPrivace", true).apply();

                        // 初始化 SDK，继续完成其他操作
                        QuickSDK.getInstance().setIsLandScape(isLandscape); //设置横屏
                        // The init notifier is registered before Sdk.init is called, so the
                        // listener is already in place when init reports back.
                        InitSdkBridge();
                        initQkNotifiers();
                        Sdk.getInstance().init(MainActivity.this, "YOUR_PRODUCT_CODE", "YOUR_PRODUCT_KEY");
                        Sdk.getInstance().onCreate(MainActivity.this);
                    }

                    @Override
                    public void onFailed(Object... objects) {
                        // 隐私政策弹出后用户拒绝了
                        // 执行退出操作
                        finish(); // 关闭当前 Activity
                        // A refusal finishes the activity and then ends the whole process with
                        // status 1, so the consent flag stays false and the dialog shows again on
                        // the next launch.
                        System.exit(1); // 彻底关闭 App
                    }
                });
            }else{ //用户已同意过隐私政策，直接初始化sdk
                // 初始化 SDK
                QuickSDK.getInstance().setIsLandScape(isLandscape); //设置横屏
                // This mirrors the consent callback step for step, so a change to startup must be
                // made in both branches.
                InitSdkBridge();
                initQkNotifiers();
                Sdk.getInstance().init(this, "YOUR_PRODUCT_CODE", "YOUR_PRODUCT_KEY");
                Sdk.getInstance().onCreate(this);
            }

        } catch (Exception e) {
            Log.e("MainActivity", "onCreate发生异常: " + e.getMessage(), e);
        }
    }

    /**
     * Returns null if called before InitSdkBridge or a granted permission has created the bridge.
     */
    public UnitySDKBridge getSdkBridge() {
        return sdkBridge;
    }

    /**
     * Building a bridge with true sends an init-finished notice to Unity, so the null check keeps
     * that to one notice. For example, the consent path creates the bridge, and the later call
     * from the init-success listener then does nothing.
     */
    public void InitSdkBridge(){
        if (sdkBridge == null) {
            sdkBridge = new UnitySDKBridge(this, true);
        }
    }

    @Override
    protected void onStart() {
        try {
            super.onStart();
            // Each forwarded lifecycle call sits in a try block, so an SDK exception is logged
            // rather than crashing the activity.
            Sdk.getInstance().onStart(this);
        } catch (Exception e) {
            Log.e("MainActivity", "onStart异常: " + e.getMessage(), e);
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            Sdk.getInstance().onResume(this);
        } catch (Exception e) {
            Log.e("MainActivity", "onResume异常: " + e.getMessage(), e);
        }
    }

    @Override
    protected void onPause() {
        try {
            super.onPause();
            Sdk.getInstance().onPause(this);
        } catch (Exception e) {
            Log.e("MainActivity", "onPause异常: " + e.getMessage(), e);
        }
    }

    @Override
    public void onRestart() {
        // Unlike the neighbouring overrides, this one has no try block, so an exception from the
        // SDK here propagates.
        super.onRestart();
        Sdk.getInstance().onRestart(this);
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
            Sdk.getInstance().onStop(this);
        } catch (Exception e) {
            Log.e("MainActivity", "onStop异常: " + e.getMessage(), e);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
            Sdk.getInstance().onDestroy(this);
        } catch (Exception e) {
            Log.e("MainActivity", "onDestroy异常: " + e.getMessage(), e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the SDK, whatever its request code.
        Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Sdk.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent goes only to the SDK, and setIntent is not called, so getIntent() still
        // returns the intent that launched the activity.
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty grantResults array, as happens when the request is interrupted, is treated as a
        // denial. The second permission's result is never read.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            //判断：只检查第一个申请的权限（READ_EXTERNAL_STORAGE）的结果
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //权限通过，做相应的操作
                if (sdkBridge == null) {
                    // Uses the same null guard as InitSdkBridge, so a grant after the bridge
                    // already exists sends no second init notice.
                    sdkBridge = new UnitySDKBridge(this, true);
                }
            } else {
                //权限未通过
                //toast提示
                Toast.makeText(MainActivity.this, "权限被拒绝", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 检查并申请存储与悬浮窗权限
     */
    void SendPermission() {
        // Both permissions must already be granted to skip the request. If either one is missing,
        // both are requested again.
        try {
            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.SYSTEM_ALERT_WINDOW) == PackageManager.PERMISSION_GRANTED) {
                //权限通过，做相应的操作
                if (sdkBridge == null) {
                    sdkBridge = new UnitySDKBridge(this, true);
                }
            } else {
                ActivityCompat.requestPermissions(
                        MainActivity.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.SYSTEM_ALERT_WINDOW},
                        PERMISSION_REQUEST_CODE);
            }

        } catch (Exception e) {
            // If the check itself throws, the code falls back to requesting both permissions.
            ActivityCompat.requestPermissions(
                    MainActivity.this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.SYSTEM_ALERT_WINDOW},
                    PERMISSION_REQUEST_CODE);
        }

    }


    /**
     * On success this listener creates the bridge. On failure it logs only the code and drops the
     * message, and the bridge is not created by this path.
     */
    private void initQkNotifiers() {

        //初始化监听
        QuickSDK.getInstance()
                .setInitNotifier(new InitNotifier() {

                    @Override
                    public void onSuccess() {
                        Log.i(TAG, "初始化成功");

                        // On the consent path the bridge usually exists by now, so this call is a
                        // no-op.
                        InitSdkBridge();
                    }

                    @Override
                    public void onFailed(String code, String message) {
                        Log.i(TAG, "初始化失败:" + code);

                    }
                });
    }

}
