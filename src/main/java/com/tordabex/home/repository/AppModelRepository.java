/*
 * Builds an AppInfo for one package. The engine's install check comes first, then the engine's
 * package-manager helper gives the ApplicationInfo, and Android's PackageManager loads the label
 * and icon from it. One instance, created eagerly, is reached through getInstance.
 */
package com.tordabex.home.repository;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.app.lib.client.core.AppCore;
import com.app.lib.client.manager.PackageManagerHelper;
import com.tordabex.AssistantApp;
import com.tordabex.home.models.AppInfo;

/**
 * Looks up the apps the virtual-app engine knows (its own APKs and the device's apps).
 */
public class AppModelRepository {
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final AppModelRepository INSTANCE = new AppModelRepository();

    public static AppModelRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Null when the engine has no such package. An APK the engine holds that Android cannot read
     * keeps its package name as label and the default icon.
     */
    public AppInfo findAppInfo(String packageName) {
        // The null check comes before the engine call, so a null name never reaches AppCore or the
        // helper.
        if (packageName == null || !AppCore.get().isAppInstalled(packageName)) {
            return null;
        }
        PackageManager pm = AssistantApp.getApp().getPackageManager();
        // The info comes from the engine's helper, not from Android's PackageManager, with both
        // extra arguments 0; pm is used only to load label and icon from it.
        ApplicationInfo applicationInfo = PackageManagerHelper.getInstance().getApplicationInfo(packageName, 0, 0);
        AppInfo info = new AppInfo();
        info.packageName = packageName;
        info.appName = applicationInfo == null ? packageName : applicationInfo.loadLabel(pm).toString();
        info.icon = applicationInfo == null ? pm.getDefaultActivityIcon() : applicationInfo.loadIcon(pm);
        return info;
    }
}
