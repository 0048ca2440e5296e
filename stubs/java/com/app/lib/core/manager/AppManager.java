/* Stand-in for the virtual-app engine (never rebuilt): gives the engine the host application,
 * taken from the served AndroidUtilCode Utils.getApp(). */
package com.app.lib.core.manager;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

public final class AppManager {
    private static final AppManager INSTANCE = new AppManager();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return Utils.getApp();
    }
}
