/*
 * Connects the Unity game to QuickSDK. Unity calls the public U3d methods, which turn JSON strings
 * into SDK login, logout, pay, role-upload and exit calls. SDK results go back to Unity as
 * UnitySendMessage calls to one fixed GameObject. The constructor stores the activity and
 * publishes itself as the static instance, and initSDK must then run to register the notifiers
 * that report SDK events. Login state is a boolean that only the login and logout notifiers
 * change.
 */
package cn.dalroren.kingwar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unity与Java之间的SDK桥接工具类
 * 用于处理Unity与原生Android之间的通信和SDK调用
 */
public class UnitySDKBridge {
    // 日志标签
    private static final String TAG = "UnitySDKBridge";
    // Unity中接收回调的GameObject名称
    private static final String HANDLER_OBJECT = "BenjieObject";

    // 单例实例
    private static UnitySDKBridge instance;
    // 上下文Activity
    private Activity activity;
    // 登录状态标记
    private boolean mIsLogin = false;
    // 额外参数
    private String extra_param;

    /**
     * 构造函数
     * @param activity 上下文Activity
     * @param sendInitNotice 是否向Unity发送SDK初始化完成通知
     */
    public UnitySDKBridge(Activity activity, boolean sendInitNotice) {
        // The activity is kept for the bridge's whole life and used for every SDK call, dialog and
        // toast. Each new bridge overwrites the static instance, so getInstance returns the one
        // built last.
        this.activity = activity;
        instance = this;
        if (sendInitNotice) {
            // The init notice carries {"channel":"Quick"}. If building the JSON fails, an empty
            // string is sent instead, so Unity still receives the notification.
            JSONObject object = new JSONObject();
            try {
                object.put("channel", "Quick");
                callUnityMethod(HANDLER_OBJECT, "kSDKInitFinishNotification", object.toString());
            } catch (JSONException e) {
                callUnityMethod(HANDLER_OBJECT, "kSDKInitFinishNotification", "");
            }
        }
    }

    /**
     * 获取单例实例
     * @return UnitySDKBridge实例
     */
    public static UnitySDKBridge getInstance() {
        // Returns null until a bridge has been constructed.
        return instance;
    }

    /**
     * 登录（空实现）
     */
    public void login() {
    }

    /**
     * 设置调试模式（空实现）
     */
    public void U3dSetDebugMode() {
    }

    /**
     * 初始化SDK
     */
    public void initSDK() {
        try {
            // With a null activity the method returns before registering any notifier, so later
            // SDK events are not forwarded to Unity.
            if (activity == null) {
                Log.e(TAG, "初始化失败：activity为空");
                return;
            }
            
            // Notifiers are registered here rather than in the constructor, so login, pay and exit
            // results reach Unity only after Unity has called U3dInitSDK.
            initQkNotifiers();

            // 渠道支持时调用扩展功能103
            if (Extend.getInstance().isFunctionSupported(103)) {
                Extend.getInstance().callFunction(activity, 103);
            }
        } catch (Exception e) {
            Log.e(TAG, "SDK初始化过程发生异常: " + e.getMessage(), e);
        }
    }

    /**
     * 初始化QuickSDK通知监听器
     */
    private void initQkNotifiers() {

        // 设置登录监听器
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // The payload is built before the flag is set. For example, it becomes
                // {"userId":"u1","token":"t","age":20,"accountType":1010}, with age and
                // accountType fixed values. If any put throws, mIsLogin stays unchanged, Unity
                // gets no message, and only the error is logged.
                try {
                    JSONObject object = new JSONObject();
                    object.put("userId", userInfo.getUID());
                    object.put("token", userInfo.getToken());
                    object.put("age", 20);
                    object.put("accountType", 1010);
                    mIsLogin = true;
                    Log.i(TAG, "开始登录:@uid:" + userInfo.getUID() + ",@name:" + userInfo.getUserName());
                    callUnityMethod(HANDLER_OBJECT, "kLoginNotification", object.toString());
                } catch (JSONException e) {
                    Log.e(TAG, "JSON Error: " + e.getMessage());
                }
                // This second log runs even when building the JSON failed.
                Log.i(TAG, "登录成功:@uid:" + userInfo.getUID() + ",@name:" + userInfo.getUserName());
            }

            @Override
            public void onCancel() {
                // A cancel sends nothing to Unity and leaves mIsLogin as it was.
                Log.i(TAG, "取消登陆");
            }

            @Override
            public void onFailed(String code, String message) {
                Log.i(TAG, code);
                // A failure uses the same kLoginNotification method as a success, with an empty
                // string, so Unity tells the two apart by whether the message is empty.
                mIsLogin = false;
                callUnityMethod(HANDLER_OBJECT, "kLoginNotification", "");
            }
        });

        // 设置注销监听器
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                // Logout success clears the flag and notifies Unity through
                // kLeavePlatformNotification. A logout failure only logs the code.
                Log.i(TAG, "注销成功");
                mIsLogin = false;
                callUnityMethod(HANDLER_OBJECT, "kLeavePlatformNotification", "");
            }

            @Override
            public void onFailed(String code, String message) {
                Log.i(TAG, code);
            }
        });
        
        // 设置账号切换监听器
        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // A null userInfo does nothing. Otherwise no message goes to Unity here, and Unity
                // hears of the new account only if the login started next succeeds and fires the
                // login notifier.
                if (userInfo != null) {
                    Log.i(TAG, "切换账号成功\n\rUserID:  " + userInfo.getUID() +
                            "\n\rUserName:  " + userInfo.getUserName());
                    //切换账号成功后重新调用登录接口
                    User.getInstance().login(activity);
                }
            }

            @Override
            public void onFailed(String code, String message) {
                Log.i(TAG, "切换账号失败:" + code);
            }

            @Override
            public void onCancel() {
                Log.i(TAG, "取消切换账号");
            }
        });
        
        // 设置支付监听器
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                // Pay outcomes are only logged, and none of the three callbacks sends anything to
                // Unity.
                Log.i(TAG, "支付成功，sdkOrderID:" + sdkOrderID + ",cpOrderID:" + cpOrderID);
            }

            @Override
            public void onCancel(String cpOrderID) {
                Log.i(TAG, "支付取消，cpOrderID:" + cpOrderID);
            }

            @Override
            public void onFailed(String cpOrderID, String message, String extrasParams) {
                Log.i(TAG, "支付失败:pay failed,cpOrderID:" + cpOrderID + ",message:" + message);
            }
        });

        // 设置退出监听器
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {

                Toast.makeText(activity,"进来了1",Toast.LENGTH_LONG).show();

                //此处对渠道退出返回“success”的处理为游戏直接关闭，请勿调用Sdk的exit接口
                //游戏直接退出
                activity.finish();
                // The activity is finished and the process then ends with status 1, so nothing
                // after this point runs.
                System.exit(1);
            }

            @Override
            public void onFailed(String code, String message) {
                // An exit failure only logs the code, and the game keeps running.
                Log.i(TAG, "退出失败：" + code);
            }
        });
    }

    /**
     * 调用Unity方法
     * @param gameObjectName 目标GameObject名称
     * @param methodName 方法名
     * @param message 参数
     */
    private void callUnityMethod(String gameObjectName, String methodName, String message) {
        try {
            // A null object or method name is rejected with a log. A null message is sent as an
            // empty string. Any exception from Unity is caught, so SDK callbacks that use this
            // method do not throw.
            if (gameObjectName == null || methodName == null) {
                Log.e(TAG, "Unity回调参数错误: gameObjectName或methodName为空");
                return;
            }
            
            Log.d(TAG, String.format("调用Unity方法: %s.%s(%s)", gameObjectName, methodName, message));
            UnityPlayer.UnitySendMessage(gameObjectName, methodName, message != null ? message : "");
        } catch (Exception e) {
            Log.e(TAG, "调用Unity方法异常: " + e.getMessage(), e);
        }
    }

    /**
     * 支付
     * @param itemName 商品名称
     * @param itemDesc 商品描述
     * @param money 人民币价格单位（分）
     * @param serverId 区服Id
     * @param serverName 区服名称
     * @param roleId 角色Id
     * @param roleName 角色名称
     * @param roleLevel 角色等级
     * @param orderId 游戏订单号
     * @param itemId 商品Id
     * @param price 游戏货币单位，对应人民币
     * @param roleCTime 角色创建时间 13位时间戳
     * @param vipLevel VIP等级
     * @param gold 元宝数量
     */
    public void pay(String itemName, String itemDesc, int money, String serverId, String serverName, String roleId, String roleName, String roleLevel, String orderId, String itemId, int price, String roleCTime, String vipLevel, String gold) {

        //支付接口
        OrderInfo orderinfo = new OrderInfo();
        //1.游戏订单号
        orderinfo.setCpOrderID(orderId);
        //2.游戏显示的商品名称
        orderinfo.setGoodsName(itemName);
        //3.购买游戏商品的数量
        orderinfo.setCount(1);
        //4.人民币金额，单位为元，例如10.26
        double money_amount = money / 100.0;
        // The incoming money is in fen and is divided by 100.0 to get yuan, for example 648
        // becomes 6.48. The same value is used as both the amount and the price, and the count is
        // fixed at 1.
        orderinfo.setAmount(money_amount);
        //5.使用QuickSDK支付，请传入QuickSDK后台商品ID
        orderinfo.setGoodsID(itemId);
        //商品描述
        orderinfo.setGoodsDesc(itemDesc);
        //订单的总金额数（单位：元） 例如:10.26
        orderinfo.setPrice(money_amount);
        //额外参数
        orderinfo.setExtrasParams("额外参数");

        //角色相关信息
        GameRoleInfo gameRoleInfo = new GameRoleInfo();

        //1.当前登录的游戏区服ID
        gameRoleInfo.setServerID(serverId);
        //2.当前登录的游戏区服名称
        gameRoleInfo.setServerName(serverName);
        //3.当前登录的角色名
        gameRoleInfo.setGameRoleName(roleName);
        //4.游戏当前登录的角色ID
        gameRoleInfo.setGameRoleID(roleId);
        //5.当前游戏角色创建时间,13位时间戳
        gameRoleInfo.setRoleCreateTime(roleCTime);
        //6.玩家的当前等级
        gameRoleInfo.setGameUserLevel(roleLevel);
        //7.游戏的VIP等级
        gameRoleInfo.setVipLevel(vipLevel);
        //8.游戏当前角色的游戏币数量
        gameRoleInfo.setGameBalance(gold);
        //9.游戏当前角色的所属帮派
        gameRoleInfo.setPartyName("");

        // Unity is told to show its wait layer, with "1", before the SDK pay call is made.
        callUnityMethod(HANDLER_OBJECT, "kSwitchWaitLayerNotification", "1");

        //开始支付
        Payment.getInstance().pay(activity, orderinfo, gameRoleInfo);

    }

    /**
     * 上传角色信息
     * @param type 类型 1=选服 2=创建角色 3=进入游戏
     * @param serverId 区服Id
     * @param serverName 区服名称
     * @param roleId 角色Id
     * @param roleName 角色名称
     * @param roleLevel 角色等级
     * @param vipLevel VIP等级
     * @param roleCTime 角色创建时间 13位时间戳
     * @param gold 元宝数量
     * @param combatPower 角色战斗力
     */
    public void uploadRole(int type, String serverId, String serverName, String roleId, String roleName, String roleLevel,
                          String vipLevel, String roleCTime, String gold, String combatPower) {
        // The party, gender, profession and friend-list fields are always sent as empty strings.
        GameRoleInfo gameRoleInfo = new GameRoleInfo();

        gameRoleInfo.setGameRoleID(roleId);            //玩家角色ID
        gameRoleInfo.setGameRoleName(roleName);         //玩家角色名
        gameRoleInfo.setGameUserLevel(roleLevel);            //玩家角色等级
        gameRoleInfo.setServerID(serverId);              //当前登录的玩家角色所在服务器ID
        gameRoleInfo.setServerName(serverName);           //当前登录的玩家角色所在服务器名称
        gameRoleInfo.setVipLevel(vipLevel);                 //当前登录的玩家VIP等级
        gameRoleInfo.setPartyName("");             //当前登录的玩家角色所在帮派
        gameRoleInfo.setRoleCreateTime(roleCTime);        //创建角色的时间
        gameRoleInfo.setGameBalance(gold);
        gameRoleInfo.setPartyId("");
        gameRoleInfo.setGameRoleGender("");
        gameRoleInfo.setGameRolePower(combatPower);
        gameRoleInfo.setPartyRoleId("");
        gameRoleInfo.setPartyRoleName("");
        gameRoleInfo.setProfessionId("");
        gameRoleInfo.setProfession("");
        gameRoleInfo.setFriendlist("");

        // 仅创建角色时标记为新角色
        User.getInstance().setGameRoleInfo(activity, gameRoleInfo, type == 2);
    }

    // Unity调用的SDK接口方法

    /**
     * 初始化SDK
     * @param type SDK类型
     */
    public void U3dInitSDK(int type) {
        // This is Unity's entry point to initSDK. The notifiers it registers must exist before
        // login or pay results can reach Unity.
        initSDK();
    }

    /**
     * 用户登录
     */
    public void U3dLogin() {
        // The login result comes back asynchronously through the login notifier, not as a return
        // value.
        User.getInstance().login(activity);
    }

    /**
     * 用户注销
     */
    public void U3dLogout() {
        Log.i(TAG, "点击注销");
        // The outcome arrives through the logout notifier, which clears mIsLogin only on success.
        User.getInstance().logout(activity);
    }
    
    /**
     * 验证用户是否已登录
     * @return 登录状态
     */
    public boolean U3dIsLogined() {
        // The flag is false before any login and after a logout or login failure. A cancelled
        // login or an account switch does not change it directly.
        return mIsLogin;
    }

    /**
     * 支付接口
     * @param jsonParamsString JSON格式的支付参数
     */
    public void U3dUniPay(String jsonParamsString) {
        try {
            // Malformed JSON is logged and no payment starts. Missing keys fall back to defaults,
            // for example a missing "money" gives 0 fen and so an amount of 0.0.
            JSONObject json = new JSONObject(jsonParamsString);
            String item_id = json.optString("itemId", "商品");         //商品的id
            String item_name = json.optString("itemName", "商品");       //商品名称
            String item_desc = json.optString("itemName", "描述");       //商品描述
            int item_rmb = json.optInt("money", 0);            //商品价格（分）
            int item_prices = json.optInt("price", 0);         //商品价格（游戏币）
            String server_id = json.optString("serverId", "1");        //服务器id
            String server_name = json.optString("serverName", "默认服");     //服务器名称
            String role_id = json.optString("roleId", "0");          //发起角色id
            String role_name = json.optString("roleName", "角色");        //发起角色名称
            String role_level = json.optString("roleLevel", "1");   //发起角色等级
            String game_order = json.optString("orderNo", "1");       //游戏方订单号
            String gold = json.optString("gold", "1");       //元宝数量
            String role_c_time = json.optString("roleCTime", "1");  //角色创建时间
            String vip_level = json.optString("vipLevel", "1");      //vip等级

            // The JSON field itemId is passed as the SDK goods ID, and orderNo is passed as the
            // game's order ID.
            pay(item_name, item_desc, item_rmb, server_id, server_name, role_id, role_name, role_level, game_order, item_id, item_prices, role_c_time, vip_level, gold);
        } catch (JSONException e) {
            Log.e(TAG, "支付参数解析错误: " + e.getMessage());
        }

    }

    /**
     * 支付（空实现）
     */
    public void U3dPay(String s, String s1) {
    }

    /**
     * 确认支付（空实现）
     * @param order_id 订单ID
     * @param order_id_third 第三方订单ID
     * @param payAmount 支付金额
     * @param params 支付参数
     */
    public void U3dPayConfirm(String order_id, String order_id_third, double payAmount, String params) {
    }

    /**
     * 名称验证（空实现）
     */
    public void U3dNameVerify() {
    }

    /**
     * 调用SDK统计
     * @param eventType 事件类型
     * @param jsonParamsString JSON格式的统计参数
     */
    public void U3dStat(int eventType, String jsonParamsString) {
        try {
            // Unparseable JSON is logged and nothing is uploaded. The gold default here is "5000",
            // while U3dUniPay uses "1".
            JSONObject json = new JSONObject(jsonParamsString);
            
            String server_id = json.optString("serverId", "1");        //服务器id
            String server_name = json.optString("serverName", "默认服");     //服务器名称
            String role_id = json.optString("roleId", "0");          //发起角色id
            String role_name = json.optString("roleName", "角色");        //发起角色名称
            String role_level = json.optString("roleLevel", "1");   //发起角色等级
            String vip_level = json.optString("vipLevel", "1");      //vip等级
            String role_c_time = json.optString("roleCTime", "1");  //角色创建时间
            String gold = json.optString("gold", "5000");

            //非必填
            String combatPower = json.optString("CombatPower", "1");

            // Event codes 20001, 20002 and 20003 map to upload types 1, 2 and 3. Any other code
            // uploads nothing and is only logged.
            if (eventType == 20001) { //1上传角色选服
                uploadRole(1, server_id, server_name, role_id, role_name, role_level, vip_level, role_c_time, gold, combatPower);
            } else if (eventType == 20002) {//2上传角色创建
                uploadRole(2, server_id, server_name, role_id, role_name, role_level, vip_level, role_c_time, gold, combatPower);
            } else if (eventType == 20003) {//3上传角色进入游戏
                uploadRole(3, server_id, server_name, role_id, role_name, role_level, vip_level, role_c_time, gold, combatPower);
            }
            
            // This logs at error level for every event, mapped or not.
            Log.e(TAG, "SDKType: " + eventType);
        } catch (JSONException e) {
            Log.e(TAG, "打点参数解析错误: " + e.getMessage());
        }
    }

    /**
     * 退出游戏
     */
    public void U3dExit() {
        Toast.makeText(activity,"进来了",Toast.LENGTH_LONG).show();
        // If the channel shows its own exit dialog, Sdk.exit is called at once. Otherwise the game
        // shows a confirm dialog, calls exit only on "确定", and cancel just dismisses it. A
        // successful exit then ends the process through the exit notifier.
        if (QuickSDK.getInstance().isShowExitDialog()) {
            //渠道自带退出弹框
            Sdk.getInstance().exit(activity);
        } else {
            //渠道不带退出框，由游戏添加退出弹框进行处理
            new AlertDialog.Builder(activity).setTitle("退出").setMessage("退出游戏?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            Sdk.getInstance().exit(activity);
                        }
                    }).setNegativeButton("取消", null).create().show();
        }
    }

    /**
     * 确认退出
     * @param isExit 是否退出
     */
    public void U3dConfirmExit(int isExit) {
        // Only the value 1 starts the exit flow; any other value does nothing.
        if (isExit == 1) {
            U3dExit();
        }
    }

    /**
     * 获取第三方渠道
     * @return 渠道名称
     */
    public String U3dGetThirdChannel() {
        Extend.getInstance().getParentChannelType();

        // Always returns "Quick", whatever the channel call above reports.
        return "Quick";
    }

    /**
     * 获取系统信息
     * @return JSON格式的系统信息
     */
    public String U3DSetSystemInfo() {
        try {
            // The result holds the platform, the OS release string from Build.VERSION.RELEASE and
            // the device model from Build.MODEL. If building the JSON fails, "{}" is returned.
            JSONObject systemInfo = new JSONObject();
            systemInfo.put("platform", "android");
            systemInfo.put("version", android.os.Build.VERSION.RELEASE);
            systemInfo.put("model", android.os.Build.MODEL);
            return systemInfo.toString();
        } catch (JSONException e) {
            Log.e(TAG, "系统信息获取错误: " + e.getMessage());
            return "{}";
        }
    }
    
    /**
     * 确认登录
     * @param jsonParamsString JSON格式的登录参数
     */
    public void U3DConfirmLogin(String jsonParamsString) {
        // Only checks that the string parses as a JSON object. Nothing is stored or sent, and a
        // parse error is only logged.
        try {
            // 仅校验参数格式
            new JSONObject(jsonParamsString);
        } catch (JSONException e) {
            Log.e(TAG, "登录确认参数错误: " + e.getMessage());
        }
    }
}
