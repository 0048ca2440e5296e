/*
 * Names the active connection, using the subtype for mobile data so that, for example, LTE and
 * HSPA are told apart; a network that exists but is not connected counts as NONE.
 */
package com.tordabex.common;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkTypeUtils {

    /** "WIFI", the mobile subtype (e.g. "LTE"), another transport's name, or "NONE". */
    public static String getNetworkType() {
        NetworkInfo info = NetworkUtils.activeNetwork();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? info.getSubtypeName() : info.getTypeName();
    }
}
