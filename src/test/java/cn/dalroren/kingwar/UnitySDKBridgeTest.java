/*
 * Tests UnitySDKBridge against the QuickSDK stubs after a launch with privacy agreed and
 * U3dInitSDK(0). Each test reads what Unity received through Host.last("Unity") and what the SDK
 * received from the QuickSDK log tag. The @Before step clears every listener on the singleton
 * first, so a listener left by an earlier test cannot pass for one that U3dInitSDK registered.
 */
package cn.dalroren.kingwar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Build;
import android.widget.TextView;

import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.entity.UserInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnitySDKBridgeTest {
    /**
     * A login message is this prefix, a JSON object and a closing ")"; a failed login is the
     * prefix followed directly by ")".
     */
    private static final String LOGIN = "BenjieObject.kLoginNotification(";
    /**
     * ROLE carries no serverName or level, so the reports show the values the bridge fills in for
     * them.
     */
    private static final String ROLE = "{\"serverId\":\"s1\",\"roleId\":\"r9\",\"roleName\":\"Hero\",\"CombatPower\":\"4321\"}";

    private MainActivity activity;
    private UnitySDKBridge bridge;

    @Before
    public void launchAndInit() {
        QuickSDK sdk = QuickSDK.getInstance();
        sdk.setLoginNotifier(null);
        sdk.setLogoutNotifier(null);
        sdk.setSwitchAccountNotifier(null);
        sdk.setPayNotifier(null);
        sdk.setExitNotifier(null);
        activity = Host.launch(true).get();
        bridge = activity.getSdkBridge();
        bridge.U3dInitSDK(0);
    }

    /**
     * Fails with the message itself when the last Unity message is not a login. For
     * "…kLoginNotification({\"age\":20})" the substring runs from the prefix length to one before
     * the end, dropping ")" and leaving {"age":20}.
     */
    private JSONObject lastLogin() throws Exception {
        String message = Host.last("Unity");
        assertTrue(message, message.startsWith(LOGIN));
        return new JSONObject(message.substring(LOGIN.length(), message.length() - 1));
    }

    @Test
    public void initSdkRegistersEveryListener() {
        QuickSDK sdk = QuickSDK.getInstance();
        assertNotNull(sdk.getLoginNotifier());
        assertNotNull(sdk.getLogoutNotifier());
        assertNotNull(sdk.getSwitchAccountNotifier());
        assertNotNull(sdk.getPayNotifier());
        assertNotNull(sdk.getExitNotifier());
    }

    /**
     * userId must equal the uid held in the QuickSdkUser preferences, the token must be non-empty,
     * and age 20 and accountType 1010 are fixed. Logout sends kLeavePlatformNotification() and
     * clears the logged-in state.
     */
    @Test
    public void loginReachesUnityAndLogoutLeaves() throws Exception {
        bridge.U3dLogin();
        JSONObject login = lastLogin();
        assertEquals(activity.getSharedPreferences("QuickSdkUser", 0).getString("uid", null), login.getString("userId"));
        assertFalse(login.getString("token").isEmpty());
        assertEquals(20, login.getInt("age"));
        assertEquals(1010, login.getInt("accountType"));
        assertTrue(bridge.U3dIsLogined());

        bridge.U3dLogout();
        assertEquals("BenjieObject.kLeavePlatformNotification()", Host.last("Unity"));
        assertFalse(bridge.U3dIsLogined());
    }

    /**
     * Re-initialising with empty strings makes the next login fail, so Unity receives the bare
     * prefix and ")" and the bridge reports not logged in. A cancel leaves the count of Unity
     * messages unchanged.
     */
    @Test
    public void failedLoginSendsEmptyAndCancelSendsNothing() {
        bridge.U3dLogin();
        Sdk.getInstance().init(activity, "", "");
        bridge.U3dLogin();
        assertEquals(LOGIN + ")", Host.last("Unity"));
        assertFalse(bridge.U3dIsLogined());

        int sent = Host.unity().size();
        QuickSDK.getInstance().getLoginNotifier().onCancel();
        assertEquals(sent, Host.unity().size());
    }

    /**
     * A switch with a null user sends nothing. One with a user sends exactly one login message
     * with a non-empty userId and leaves the bridge logged in.
     */
    @Test
    public void switchAccountLogsInAgain() throws Exception {
        int sent = Host.unity().size();
        QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(null);
        assertEquals(sent, Host.unity().size());

        UserInfo other = new UserInfo();
        other.setUID("other");
        QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(other);
        assertEquals(sent + 1, Host.unity().size());
        assertFalse(lastLogin().getString("userId").isEmpty());
        assertTrue(bridge.U3dIsLogined());
    }

    /**
     * money is in hundredths: 1026 becomes amount and price 10.26. count is fixed at 1, goodsName
     * at 商品, and gold becomes gameBalance. Unity first receives the wait-layer message with
     * argument 1; the stub answers unpaid, and the bridge logs the failure with cpOrderID A-7.
     * Malformed JSON sends Unity nothing and makes no second pay call.
     */
    @Test
    public void uniPayBuildsTheOrderInYuanAndLogsTheOutcome() {
        bridge.U3dUniPay("{\"money\":1026,\"orderNo\":\"A-7\",\"itemId\":\"gem\",\"roleId\":\"r9\",\"gold\":\"50\"}");
        assertEquals("BenjieObject.kSwitchWaitLayerNotification(1)", Host.last("Unity"));
        String pay = Host.last("QuickSDK");
        assertTrue(pay, pay.startsWith("pay {cpOrderID=A-7, goodsName=商品, count=1, amount=10.26, goodsID=gem,"));
        assertTrue(pay, pay.contains("price=10.26") && pay.contains("gameRoleID=r9") && pay.contains("gameBalance=50"));
        assertEquals("支付失败:pay failed,cpOrderID:A-7,message:unpaid", Host.last("UnitySDKBridge"));

        int sent = Host.unity().size();
        bridge.U3dUniPay("not json");
        assertEquals(sent, Host.unity().size());
        assertEquals(1, Host.logs("QuickSDK").stream().filter(line -> line.startsWith("pay ")).count());
    }

    /**
     * The last three QuickSDK lines must be role reports, with create-role false, true, false.
     * CombatPower becomes gameRolePower 4321, and the level, VIP level, creation time, balance and
     * server name 默认服 are values the bridge supplies.
     */
    @Test
    public void statReportsTheRoleOnlyForItsThreeCodes() {
        bridge.U3dStat(20001, ROLE);
        bridge.U3dStat(20002, ROLE);
        bridge.U3dStat(20003, ROLE);
        bridge.U3dStat(20004, ROLE);
        List<String> logs = Host.logs("QuickSDK");
        List<String> reports = logs.subList(logs.size() - 3, logs.size());
        String role = "{gameRoleID=r9, gameRoleName=Hero, gameUserLevel=1, serverID=s1, serverName=默认服, vipLevel=1, partyName=, "
                + "roleCreateTime=1, gameBalance=5000, partyId=, gameRoleGender=, gameRolePower=4321, partyRoleId=, "
                + "partyRoleName=, professionId=, profession=, friendlist=}";
        assertEquals(Arrays.asList("setGameRoleInfo isCreateRole=false " + role, "setGameRoleInfo isCreateRole=true " + role,
                "setGameRoleInfo isCreateRole=false " + role), reports);
    }

    /**
     * Argument 0 shows no dialog. Argument 1 asks "退出游戏?", and confirming finishes the activity,
     * logs exit on the SDK and ends with status 1.
     */
    @Test
    public void exitAsksThenExitsThroughTheSdk() {
        bridge.U3dConfirmExit(0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        bridge.U3dConfirmExit(1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出游戏?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Integer.valueOf(1), Host.exitStatus(Host::idle));
        assertTrue(activity.isFinishing());
        assertTrue(Host.logs("QuickSDK").contains("exit"));
    }

    /**
     * The channel is "Quick", and the system info is JSON built from the platform name and the
     * Build fields. Malformed JSON passed to U3DConfirmLogin is logged as an error rather than
     * thrown.
     */
    @Test
    public void channelAndSystemInfo() throws Exception {
        assertEquals("Quick", bridge.U3dGetThirdChannel());
        JSONObject info = new JSONObject(bridge.U3DSetSystemInfo());
        assertEquals("android", info.getString("platform"));
        assertEquals(Build.VERSION.RELEASE, info.getString("version"));
        assertEquals(Build.MODEL, info.getString("model"));
        bridge.U3DConfirmLogin("{\"uid\":1}");
        bridge.U3DConfirmLogin("{broken");
        assertTrue(Host.last("UnitySDKBridge").startsWith("登录确认参数错误"));
    }
}
