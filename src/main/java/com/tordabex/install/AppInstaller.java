/*
 * Goes through the list in order with one engine install call per entry and one short toast per
 * entry, so a list of three APKs gives three toasts, each naming success or failure.
 */
package com.tordabex.install;

import android.app.Activity;

import com.app.lib.client.core.AppCore;
import com.tordabex.home.models.AppInfoLite;
import com.tordabex.util.ToastUtils;

import java.util.ArrayList;

/**
 * Installs APK files into the virtual-app engine and tells the user how it went.
 */
public class AppInstaller {
    public static void install(Activity activity, ArrayList<AppInfoLite> apps) {
        for (AppInfoLite app : apps) {
            boolean installed = AppCore.get().installPackage(app.packageName, app.path);
            // ToastUtils posts to the main looper, so the toasts work even when install runs off
            // the main thread.
            ToastUtils.show(installed ? "安装成功" : "安装失败");
        }
    }
}
