/*
 * Obtains the device OAID through the MdidSdkHelper identifier SDK for WXBaidu. setDeviceId loads
 * the native library and the certificate from assets, then starts the SDK with the caller's
 * listener. For error results it calls that listener itself with an empty IdSupplierImpl, so the
 * listener hears back on failure too. getOAID(IdSupplier) extracts and stores the id, which the
 * no-argument getOAID then returns.
 */
package com.wx.baidu;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class WXMiitmdid {

    /**
     * Last OAID read by getOAID(IdSupplier). It is empty until then, or when the supplier had
     * none.
     */
    private String oaid = "";

    private static WXMiitmdid instance;

    /** 是否开启SDK日志 */
    public boolean isSDKLogOn = false;

    /** 证书文件名称（assets目录下的文件名称，以包名命名） */
    public String ASSET_FILE_NAME_CERT = "xxxx.cert.pem";

    private static final String TAG = "msa_baidu_action";

    /**
     * Static, so the library load and certificate setup repeat on each call until InitCert
     * succeeds. A failed or thrown InitCert leaves it false, and the next call retries.
     */
    private static boolean isCertInit = false;

    private WXMiitmdid() {

    }

    public static WXMiitmdid getInstance() {

        if (instance == null) {
            synchronized (WXMiitmdid.class) {
                if (instance == null) {
                    instance = new WXMiitmdid();
                }
            }
        }

        return instance;
    }

    public void setDeviceId(Context context, IIdentifierListener listener) {

      // The certificate asset must be named after the package, e.g. com.example.app.cert.pem,
      // which replaces the placeholder default.
      ASSET_FILE_NAME_CERT = context.getPackageName() + ".cert.pem";
      Log.e(TAG, "执行 miit InitSdk 2.0.0 " + ASSET_FILE_NAME_CERT );
      if(!isCertInit){
        Log.w(TAG, "getDeviceIds: cert init ");
        System.loadLibrary("msaoaidsec");
        try {
          // Error rather than Exception is caught, so a native link failure is logged instead of
          // crashing, and isCertInit stays false.
          isCertInit = MdidSdkHelper
              .InitCert(context, loadPemFromAssetFile(context, ASSET_FILE_NAME_CERT));
        }catch (Error e){
          e.printStackTrace();
        }
        if(!isCertInit){
          Log.w(TAG, "getDeviceIds: cert init failed");
        }
        /**
         * 设置获取OAID的最大阻塞时间（毫秒）
         */
        try {
          MdidSdkHelper.setGlobalTimeout(3000);
        }catch (Error e){
          e.printStackTrace();
        }
      }
        // If InitSdk throws, errCode stays 0, which falls to the unknown-code branch and reports
        // an empty supplier.
        int errCode = 0;
        try {
          errCode = MdidSdkHelper.InitSdk(context, isSDKLogOn, true, false,
              false, listener);
        }catch (Error e){
          e.printStackTrace();
        }

        IdSupplierImpl idSupplier = new IdSupplierImpl();
        // 除同步成功和异步等待外，其余情况都以空的IdSupplier回调
        if (errCode == 1008616) {
            Log.w(TAG, "cert not init or check not pass");
            listener.onSupport(idSupplier);
          } else if (errCode == 1008612) {
            Log.w(TAG, "device not supported");
            listener.onSupport(idSupplier);
          } else if (errCode == 1008613) {
            Log.w(TAG, "failed to load config file");
            listener.onSupport(idSupplier);
          } else if (errCode == 1008611) {
            Log.w(TAG, "manufacturer not supported");
            listener.onSupport(idSupplier);
          } else if (errCode == 1008614) {
            Log.i(TAG, "result delay (async)");
          } else if (errCode == 1008615) {
            Log.w(TAG, "sdk call error");
            listener.onSupport(idSupplier);
          } else if (errCode == 1008610) {
            Log.i(TAG, "result ok (sync)");
          } else {
            Log.e(TAG, "getDeviceIds: unknown code: " + errCode);
            listener.onSupport(idSupplier);
          }

    }

    public String getOAID() {
        return oaid;
    }

    /**
     * Returns "" for a null supplier without changing the stored oaid. Otherwise the supplier's
     * OAID, with null mapped to "", replaces it.
     */
    public String getOAID(IdSupplier idSupplier) {

        if (idSupplier == null) {
            Log.w(TAG, "onSupport: supplier is null");

            return "";
        }

        boolean isSupport = idSupplier.isSupported();
        boolean isLimit = idSupplier.isLimited();
        oaid = idSupplier.getOAID();

        if (oaid == null) {
            oaid = "";
        }

        Log.d(TAG, "onSupport: support: " + isSupport + " limit: " + isLimit + " OAID: " + oaid);

        return oaid;
    }

  /**
   * Reads the asset line by line and rejoins with '\n', so the text ends in a newline. On
   * IOException it returns "", and InitCert then receives an empty certificate.
   */
  public static String loadPemFromAssetFile(Context context, String pemAssertName) {
    try {
      InputStream is = context.getAssets().open(pemAssertName);

      BufferedReader bf = new BufferedReader(new InputStreamReader(is));

      StringBuilder builder = new StringBuilder();
      String line;

      while ((line = bf.readLine()) != null) {
        builder.append(line).append('\n');
      }

      return builder.toString();
    } catch (IOException e) {
      Log.e(TAG, "loadPemFromAssetFile failed");
    }

    return "";
  }

}
