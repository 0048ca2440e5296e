/* Stand-in for the MSA OAID SDK (never rebuilt; native): no OAID service is present, so InitSdk
 * answers "cert not init" while no certificate was accepted and "device not supported" after. */
package com.bun.miitmdid.core;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    public static final int SDK_VERSION_CODE = 20220520;

    private static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;
    private static final int INIT_ERROR_CERT_ERROR = 1008616;

    private static volatile boolean certInstalled;

    public static boolean InitCert(Context context, String certPem) {
        certInstalled = !TextUtils.isEmpty(certPem);
        return certInstalled;
    }

    public static void setGlobalTimeout(long timeoutMillis) {
    }

    /** The caller handles these codes itself; the listener is not called for them. */
    public static int InitSdk(Context context, boolean isCertCheck, IIdentifierListener listener) {
        return isCertCheck && !certInstalled ? INIT_ERROR_CERT_ERROR : INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
