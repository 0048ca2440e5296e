/* Stand-in for the virtual-app engine (never rebuilt): no app runs inside it. Its apps are the
 * APKs it was given (kept in SharedPreferences) plus the apps installed on the device. */
package com.app.lib.client.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.io.File;

public final class AppCore {
    private static final AppCore INSTANCE = new AppCore();

    public static AppCore get() {
        return INSTANCE;
    }

    private static Context context() {
        return com.app.lib.core.manager.AppManager.getInstance().getContext();
    }

    private SharedPreferences engineApps() {
        return context().getSharedPreferences("app_lib_engine_apps", Context.MODE_PRIVATE);
    }

    /** Gives the engine an app; false when the APK file does not exist. */
    public boolean installPackage(String packageName, String apkPath) {
        if (apkPath == null || !new File(apkPath).isFile()) {
            return false;
        }
        engineApps().edit().putString(packageName, apkPath).apply();
        return true;
    }

    /** Removes an app given to the engine; apps of the device are left alone. */
    public boolean uninstallPackage(String packageName) {
        if (!engineApps().contains(packageName)) {
            return false;
        }
        engineApps().edit().remove(packageName).apply();
        return true;
    }

    /** The APK the engine was given for this package, or null. */
    public String getInstalledApkPath(String packageName) {
        return engineApps().getString(packageName, null);
    }

    public boolean isAppInstalled(String packageName) {
        if (getInstalledApkPath(packageName) != null) {
            return true;
        }
        try {
            context().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Installed and with a launch intent that resolves to an activity on this device. */
    public boolean isAppAvailable(String packageName) {
        Intent intent = AppManager.getInstance().getLaunchIntent(packageName, 0);
        return intent != null && intent.resolveActivity(context().getPackageManager()) != null;
    }

    /** Apps are started on the device, outside the engine, so it has no process of theirs to stop. */
    public void stopApp(String packageName, int userId) {
    }
}
