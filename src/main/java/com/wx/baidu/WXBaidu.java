/*
 * Wraps the BaiduAction SDK for app event reporting. initApplication configures and starts the SDK
 * with the app id and token. initPrivate later fetches the device OAID through WXMiitmdid and then
 * sets privacy status 1. The on...Event methods log the named actions held in the string constants
 * below. Static flags make the OAID/consent step and the channel-value read run at most once per
 * process, and the channel value is cached in sBdVid.
 */
package com.wx.baidu;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.appwalle.ChannelReader;
import com.baidu.mobads.action.BaiduAction;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;

public class WXBaidu {

    public static final String PAGE_VIEW = "PAGE_VIEW";  //页面访问事件
    public static final String NAVIGATE = "NAVIGATE";  //页面导航事件
    public static final String RATE = "RATE";  //评分事件
    public static final String SHARE = "SHARE";  //分享事件
    public static final String SEARCH = "SEARCH";  //搜索事件
    public static final String VIEW_CONTENT = "VIEW_CONTENT";  //落地页打开事件
    public static final String BIND_SOCIAL_ACCOUNT = "BIND_SOCIAL_ACCOUNT";  //社交账号登录事件
    public static final String REGISTER = "REGISTER";  //注册事件
    public static final String LOGIN = "LOGIN";  //登录事件
    public static final String ADD_TO_WISHLIST = "ADD_TO_WISHLIST";  //添加到收藏夹事件
    public static final String ADD_TO_CART = "ADD_TO_CART";  //添加到购物车事件
    public static final String CLAIM_OFFER = "CLAIM_OFFER";  //领取优惠券事件
    public static final String DOWNLOAD_APP = "DOWNLOAD_APP";  //应用下载事件
    public static final String RESERVATION = "RESERVATION";  //应用预约事件
    public static final String APPLY = "APPLY";  //应用申请事件
    public static final String AUTHORIZATION_TRUST = "AUTHORIZATION_TRUST";  //信任授权事件
    public static final String CONSULT = "CONSULT";  //咨询事件
    public static final String INITIATE_CHECKOUT = "INITIATE_CHECKOUT";  //创建订单事件
    public static final String PRODUCT_RECOMMEND = "PRODUCT_RECOMMEND";  //推荐商品事件
    public static final String COMPLETE_ORDER = "COMPLETE_ORDER";  //订单完成事件
    public static final String PURCHASE = "PURCHASE";  //购买事件
    public static final String CASH_OUT = "CASH_OUT";  //提现事件
    public static final String CREATE_ROLE = "CREATE_ROLE";  //创建角色事件
    public static final String COMPLETE_TEACHING_TASK = "COMPLETE_TEACHING_TASK";  //教学任务完成事件
    public static final String UPGRADE = "UPGRADE";  //升级事件

    /**
     * Returned by getSdkVersion and appended to the initApplication log line.
     */
    public static final String SDK_VERSION = "2.7.0";

    private static WXBaidu instance;

    /**
     * Cached result of getBaiduVid. It starts empty and stays empty when no channel value is
     * found.
     */
    private static String sBdVid = "";

    private static final String TAG = "baidu_action";
    private static boolean isInitedPrivate = false;
    private static boolean isGetedBaiduVid;

    /**
     * Lazily creates the shared instance. The second null check inside the lock keeps two threads
     * that both saw null from each creating one.
     */
    public static WXBaidu getInstance() {
        if (instance == null) {
            synchronized (WXBaidu.class) {
                if (instance == null) {
                    instance = new WXBaidu();
                }
            }
        }
        return instance;
    }

    public void initApplication(Application application, String appId, String appToken) {
        Log.e(TAG, "执行 BaiDu init... baidu_vid disenableMiit"+SDK_VERSION);

        // Returns without touching the SDK if any argument is missing. appId must also parse as an
        // integer, or parseInt below throws NumberFormatException.
        if (application == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appToken)) return ;

        BaiduAction.enableClip(false);

        BaiduAction.disenableMiit(true);

        BaiduAction.init(application, Integer.parseInt(appId), appToken);
    }

    public void initPrivate(Activity activity) {
        Log.e(TAG, "执行 BaiDu initPrivate...");

        //获取OAID后上报并设置隐私同意状态，只执行一次
        WXMiitmdid.getInstance().setDeviceId(activity, new IIdentifierListener() {
            @Override
            public void onSupport(IdSupplier idSupplier) {
                // Only the first callback runs the body. Later ones are ignored, whether they come
                // from another initPrivate call or from another path in WXMiitmdid.
                if (isInitedPrivate) return ;
                isInitedPrivate = true;

                // The OAID is empty when the identifier lookup failed, yet privacy status 1 is
                // still set right after.
                BaiduAction.setOaid(WXMiitmdid.getInstance().getOAID(idSupplier));
                BaiduAction.setPrivacyStatus(1);

                Log.e(TAG, "执行 BaiDu initPrivate... agree");
            }
        });
    }

    public void onRegisterEvent() {
        Log.e(TAG, "执行 BaiDu onRegisterEvent");
        //注册完成
        BaiduAction.logAction(REGISTER);
    }

    public void onRoleEVent() {
        Log.e(TAG, "执行 BaiDu onRoleEVent");
        //创建角色
        BaiduAction.logAction(CREATE_ROLE);
    }

    public void onUpgradeEvent(){
        Log.e(TAG,"执行 BaiDu onRoleEVent");
        BaiduAction.logAction(UPGRADE);
    }

    public void onPayEvent(String money) {
        Log.e(TAG, "执行 BaiDu onPayEvent...");
        JSONObject purchaseJson = new JSONObject();
        int amount = 0;
        // Only JSONException is caught, so a money string BigDecimal can't parse throws
        // NumberFormatException to the caller. intValue drops fractional cents, so "6.505" gives
        // 650.
        try {
            // money is in whole units and may carry decimals. It is converted to cents, so "6"
            // becomes 600 and "6.5" becomes 650.
            amount = new BigDecimal(money).movePointRight(2).intValue();
            purchaseJson.put("purchase_money", amount); // 充值金额（单位为分）
            BaiduAction.logAction(PURCHASE, purchaseJson);
            Log.e(TAG, amount+"");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only logs; the request code and results are not used.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        Log.e(TAG, "执行 BaiDu onRequestPermissionsResult...");
    }

    public String getBaiduVid(Context context) {
        // Only the first call reads the channel. Later calls return the cached value even when
        // that first read found nothing.
        if (isGetedBaiduVid) {
            return sBdVid;
        }
        isGetedBaiduVid = true;

        Log.i(TAG, "BaiDu getBaiduVid... ChannelReader.get");

        sBdVid = ChannelReader.get(context);

        // Maps a null or empty result to the empty string, so callers never receive null.
        if (TextUtils.isEmpty(sBdVid)){
            Log.i(TAG, "BaiDu getBaiduVid... no baidu_vid");
            sBdVid = "";
        }

        return sBdVid;
    }

    public String getSdkVersion() {

        return SDK_VERSION;
    }
}
