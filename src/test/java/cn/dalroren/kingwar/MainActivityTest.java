/*
 * Tests the path from the splash screen through the privacy dialog to SDK setup, then the
 * forwarding of activity lifecycle calls and permission results. Host.launch picks whether the
 * dialog appears by presetting the stored flag. Success is judged from three sources: the bridge
 * from getSdkBridge, the messages Unity receives, and the QuickSDK stub's log lines. The QuickSDK
 * singleton keeps settings such as orientation, so a test that checks a setting sets it first.
 */
package cn.dalroren.kingwar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.quicksdk.QuickSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The one message Unity receives once setup has run; comparing the whole Unity list to this
     * single entry shows setup ran exactly once.
     */
    private static final String INIT = "BenjieObject.kSDKInitFinishNotification({\"channel\":\"Quick\"})";
    /**
     * The permissions SendPermission requests, in this order, under request code 1.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.SYSTEM_ALERT_WINDOW};

    /**
     * Host.idle runs any queued main-looper work first, so a start the splash queued has happened
     * before the next activity is checked.
     */
    @Test
    public void splashOpensMainActivityAndFinishes() {
        assertEquals("cn.dalroren.kingwar", RuntimeEnvironment.getApplication().getPackageName());
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /**
     * Orientation is set false first, so reading true afterwards proves that agreeing set
     * landscape. Before the click there is no bridge and no QuickSDK onCreate. After it, the flag
     * is stored, the bridge exists, INIT is sent once, and the init lines come before onCreate.
     */
    @Test
    public void agreeingToPrivacyStoresTheFlagAndSetsUpTheSdk() {
        QuickSDK.getInstance().setIsLandScape(false);
        MainActivity activity = Host.launch(false).get();
        assertNull(activity.getSdkBridge());
        assertFalse(Host.logs("QuickSDK").contains("onCreate"));

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets work queued by the click run before the results are checked.
        Host.idle();

        assertTrue(activity.getSharedPreferences(Host.PRIVACY, Context.MODE_PRIVATE).getBoolean("IsShowPrivace", false));
        assertTrue(QuickSDK.getInstance().isLandScape());
        assertNotNull(activity.getSdkBridge());
        assertEquals(Arrays.asList(INIT), Host.unity());
        assertTrue(Host.logs("QuickSDK").containsAll(Arrays.asList("init success, productCode=YOUR_PRODUCT_CODE", "初始化成功", "onCreate")));
    }

    /**
     * Refusing leaves the flag false and sends Unity nothing, and the activity finishes with exit
     * status 1.
     */
    @Test
    public void refusingPrivacyFinishesAndExitsWithOne() {
        MainActivity activity = Host.launch(false).get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // The idle runs inside exitStatus because the exit happens while the queued work runs;
        // idling outside the trap would end the test JVM.
        assertEquals(Integer.valueOf(1), Host.exitStatus(Host::idle));
        assertTrue(activity.isFinishing());
        assertFalse(activity.getSharedPreferences(Host.PRIVACY, Context.MODE_PRIVATE).getBoolean("IsShowPrivace", false));
        assertTrue(Host.unity().isEmpty());
    }

    /**
     * With the flag already true, no dialog is shown and setup completes during launch itself.
     */
    @Test
    public void laterLaunchSetsUpWithoutTheDialog() {
        MainActivity activity = Host.launch(true).get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNotNull(activity.getSdkBridge());
        assertEquals(Arrays.asList(INIT), Host.unity());
    }

    /**
     * Each callback reaches the SDK once, in the order Android delivers it. A restart yields
     * onRestart, onStart, onResume, and onActivityResult passes on request code 7 and result code
     * 0. The list opens with the init lines and onCreate because launch(true) sets up at once.
     */
    @Test
    public void lifecycleIsHandedOnToSdkInOrder() {
        ActivityController<MainActivity> controller = Host.launch(true);
        controller.pause().stop().restart().resume().configurationChange(new Configuration());
        // Called directly because the controller has no step for results; the null Intent must not
        // break forwarding.
        controller.get().onActivityResult(7, 0, null);
        controller.newIntent(new Intent());
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("init success, productCode=YOUR_PRODUCT_CODE", "初始化成功", "onCreate", "onStart", "onResume",
                "onPause", "onStop", "onRestart", "onStart", "onResume", "onConfigurationChanged",
                "onActivityResult 7 0", "onNewIntent", "onPause", "onStop", "onDestroy"), Host.logs("QuickSDK"));
    }

    /**
     * With launch(false) no bridge exists yet. Denying both permissions shows the toast and
     * creates nothing. A result granting only the first permission already creates the bridge and
     * sends INIT once.
     */
    @Test
    public void sendPermissionCreatesTheBridgeOnlyWhenBothAreHeld() {
        MainActivity activity = Host.launch(false).get();
        activity.SendPermission();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(request.requestedPermissions));

        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("权限被拒绝", ShadowToast.getTextOfLatestToast());
        assertNull(activity.getSdkBridge());

        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertNotNull(activity.getSdkBridge());
        assertEquals(Arrays.asList(INIT), Host.unity());
    }

    /**
     * When both permissions are already held, SendPermission creates the bridge straight away and
     * makes no request.
     */
    @Test
    public void sendPermissionWithBothHeldCreatesTheBridgeWithoutAsking() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        MainActivity activity = Host.launch(false).get();
        activity.SendPermission();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNotNull(activity.getSdkBridge());
        assertEquals(Arrays.asList(INIT), Host.unity());
    }
}
