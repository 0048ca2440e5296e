/* Stand-in for EasyFloat 2.0.x (not served by this registry): the "draw over other apps" permission. */
package com.lzf.easyfloat.permission;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.lzf.easyfloat.interfaces.OnPermissionResult;

public final class PermissionUtils {
    private PermissionUtils() {
    }

    public static boolean checkPermission(Context context) {
        // Below Android M this stub always answers true, while EasyFloat checks vendor-specific
        // settings there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /** Opens the system overlay setting for this app and reports the state when the user comes back. */
    public static void requestPermission(Activity activity, OnPermissionResult result) {
        if (checkPermission(activity)) {
            result.permissionResult(true);
            return;
        }
        PermissionFragment.request(activity, result);
    }
}
