/*
 * Both checks read the active network from the system ConnectivityManager through
 * AssistantApp.getApp, so they need onCreate to have run. activeNetwork is shared with
 * NetworkTypeUtils in the same package.
 */
package com.tordabex.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tordabex.AssistantApp;

public class NetworkUtils {

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) AssistantApp.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
