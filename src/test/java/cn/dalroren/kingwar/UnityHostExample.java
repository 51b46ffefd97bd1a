/*
 * Drives a whole session the way the game would. It follows the splash to the intent it started,
 * agrees to privacy, then calls the bridge: login, an account switch raised through the notifier,
 * a valid and a malformed pay, stat codes, channel, system info and logout. It then covers denied
 * permissions, the Baidu and MSA wrappers and FileHelper. Exit comes last because it finishes the
 * activity. Nothing is asserted; results are printed by show alongside the echoed log lines.
 */
package cn.dalroren.kingwar;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.quicksdk.QuickSDK;
import com.quicksdk.entity.UserInfo;
import com.tds.tapdb.b.w.FileHelper;
import com.wx.baidu.WXBaidu;
import com.wx.baidu.WXMiitmdid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Not a test: plays Unity's part. It launches the app from its launcher activity as Android does,
 * agrees to the privacy dialog, then makes the calls the game's scripts make and prints what comes
 * back, with every log line (tag "Unity" is what Unity receives). Run: mvn test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    /**
     * The ">> " prefix sets these lines apart from echoed log lines; string concatenation prints
     * null as "null".
     */
    private static void show(String call, Object result) {
        System.out.println(">> " + call + " -> " + result);
    }

    @Test
    public void run() throws Exception {
        // Echoes every Log call to standard output as it happens, so log lines appear between the
        // show lines in call order.
        ShadowLog.stream = System.out;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        show("splash finished, started", next.getComponent().getClassName() + ", finishing=" + splash.isFinishing());
        // Builds MainActivity from the intent the splash started, as Android would, rather than
        // from a fresh one.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        show("privacy dialog shown", ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();

        UnitySDKBridge bridge = UnitySDKBridge.getInstance();
        // Argument 0 registers the SDK listeners, which the switch notifier and pay results below
        // need.
        bridge.U3dInitSDK(0);
        bridge.U3dLogin();
        show("U3dIsLogined", bridge.U3dIsLogined());
        UserInfo switched = new UserInfo();
        switched.setUID("other");
        // Calling the notifier directly imitates the channel reporting a switch; with a non-null
        // user the bridge sends Unity a new login message.
        QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(switched);
        // money 1026 reaches the SDK as amount 10.26; the malformed call that follows sends Unity
        // nothing and makes no pay call.
        bridge.U3dUniPay("{\"itemId\":\"gem60\",\"itemName\":\"60 gems\",\"money\":1026,\"price\":60,\"serverId\":\"s1\","
                + "\"serverName\":\"S1\",\"roleId\":\"r9\",\"roleName\":\"Hero\",\"roleLevel\":\"12\",\"orderNo\":\"A-7\"}");
        bridge.U3dUniPay("not json");
        String role = "{\"serverId\":\"s1\",\"serverName\":\"S1\",\"roleId\":\"r9\",\"roleName\":\"Hero\",\"CombatPower\":\"4321\"}";
        // In the tests only three of these codes yield role reports, one of them marked as role
        // creation.
        for (int code : new int[] {20001, 20002, 20003, 20004}) {
            bridge.U3dStat(code, role);
        }
        show("U3dGetThirdChannel", bridge.U3dGetThirdChannel());
        show("U3DSetSystemInfo", bridge.U3DSetSystemInfo());
        bridge.U3DConfirmLogin("{\"uid\":\"r9\"}");
        bridge.U3dLogout();
        show("U3dIsLogined", bridge.U3dIsLogined());

        // The permissions are not held here, so a request is printed, and denying both shows the
        // toast.
        activity.SendPermission();
        show("SendPermission asked", Arrays.toString(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.SYSTEM_ALERT_WINDOW};
        activity.onRequestPermissionsResult(1, permissions, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        show("permissions denied, toast", ShadowToast.getTextOfLatestToast());

        WXBaidu baidu = WXBaidu.getInstance();
        baidu.initApplication(activity.getApplication(), "12345", "token");
        baidu.initPrivate(activity);
        baidu.onRegisterEvent();
        baidu.onRoleEVent();
        baidu.onUpgradeEvent();
        baidu.onPayEvent("6");
        // Quotes make an empty answer visible in the output.
        show("getBaiduVid", "\"" + baidu.getBaiduVid(activity) + "\"");
        show("getSdkVersion", baidu.getSdkVersion());
        // The callback runs before setDeviceId returns, since the stub SDK fails its certificate
        // check at once.
        WXMiitmdid.getInstance().setDeviceId(activity, supplier -> show("setDeviceId answered, OAID",
                "\"" + WXMiitmdid.getInstance().getOAID(supplier) + "\""));
        show("loadPemFromAssetFile", "\"" + WXMiitmdid.loadPemFromAssetFile(activity, WXMiitmdid.getInstance().ASSET_FILE_NAME_CERT) + "\"");

        // The second delete prints false because the file is already gone.
        String path = new File(activity.getFilesDir(), "taptapdid").getPath();
        FileHelper.saveBytesToFile("did-123".getBytes(StandardCharsets.UTF_8), path);
        show("readFileBytes", new String(FileHelper.readFileBytes(path), StandardCharsets.UTF_8));
        show("deleteFile", FileHelper.deleteFile(path));
        show("deleteFile again", FileHelper.deleteFile(path));

        // Argument 1 shows the exit dialog, while 0 shows none; the positive click queues the
        // exit, which exitStatus traps and prints as 1.
        bridge.U3dConfirmExit(1);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        show("exit dialog", shadowOf(exit).getMessage());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        show("process exit status", Host.exitStatus(Host::idle) + ", finishing=" + activity.isFinishing());
    }
}
