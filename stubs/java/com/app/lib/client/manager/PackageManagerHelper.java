/* Stand-in for the virtual-app engine (never rebuilt): package data from Android's PackageManager,
 * read from the APK for an app only the engine holds; null for an app it lacks. */
package com.app.lib.client.manager;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.app.lib.client.core.AppCore;
import com.app.lib.core.manager.AppManager;

public final class PackageManagerHelper {
    private static final PackageManagerHelper INSTANCE = new PackageManagerHelper();

    public static PackageManagerHelper getInstance() {
        return INSTANCE;
    }

    public ApplicationInfo getApplicationInfo(String packageName, int flags, int userId) {
        PackageInfo info = getPackageInfo(packageName, flags, userId);
        return info == null ? null : info.applicationInfo;
    }

    public PackageInfo getPackageInfo(String packageName, int flags, int userId) {
        PackageManager pm = AppManager.getInstance().getContext().getPackageManager();
        try {
            return pm.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            String apkPath = AppCore.get().getInstalledApkPath(packageName);
            return apkPath == null ? null : pm.getPackageArchiveInfo(apkPath, flags);
        }
    }
}
