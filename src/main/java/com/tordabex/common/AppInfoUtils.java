/*
 * Reads the installed versionName without needing AssistantApp to exist yet.
 */
package com.tordabex.common;

import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.tordabex.AssistantApp;

public class AppInfoUtils {

    /**
     * The app's versionName. Usable from static initialisers: before AssistantApp exists the
     * application is found through AndroidUtilCode; "" when neither is available.
     */
    public static String getAppVersion() {
        try {
            Context context = AssistantApp.getApp() != null ? AssistantApp.getApp() : Utils.getApp();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
