// Stand-in for the MSA OAID SDK (device identifiers, not rebuilt). InitCert is its licence check and
// this stand-in accepts no certificate, so InitSdk always answers 1008616 (cert not init).
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    private static final int INIT_ERROR_CERT_ERROR = 1008616;

    public static boolean InitCert(Context context, String cert) {
        return false;
    }

    public static void setGlobalTimeout(long timeout) {
    }

    /**
     * Never calls listener, unlike the MSA SDK, which hands identifiers to onSupport.
     */
    public static int InitSdk(Context context, boolean isLogOn, boolean isGetOAID, boolean isGetVAID,
                              boolean isGetAAID, IIdentifierListener listener) {
        return INIT_ERROR_CERT_ERROR;
    }
}
