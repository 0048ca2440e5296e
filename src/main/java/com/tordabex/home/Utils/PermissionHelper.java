/*
 * Opens system screens where the user can grant this app permissions: the overlay-permission
 * screen and the permission editor in the MIUI security center. openMiuiPermissionPage picks a
 * screen from the MIUI version in AppConfig.RoMiui, then calls GuideTip.show with the steps text.
 * Four of the five openers check isIntentResolvable before starting and only log when nothing can
 * handle the intent. Screens started through an Activity use request code 10009, so results return
 * to that Activity.
 */
package com.tordabex.home.Utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.tordabex.AssistantApp;
import com.tordabex.common.AppConfig;
import com.tordabex.global.GuideTip;

public class PermissionHelper {

    /**
     * Reads the action name by reflection, so a missing field throws and is only logged. With no
     * Activity it starts from the application context with FLAG_ACTIVITY_NEW_TASK, and no result
     * comes back.
     */
    public void requestOverlayPermission(Activity activity) {
        try {
            // 通过反射读取 Settings.ACTION_MANAGE_OVERLAY_PERMISSION 的值
            Intent intent = new Intent(Settings.class.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION").get(null).toString());
            // The package comes from AppConfig, not from the Activity.
            intent.setData(Uri.parse("package:" + AppConfig.getInstance().AppPackageName));
            if (activity != null) {
                activity.startActivityForResult(intent, 10009);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AssistantApp.getApp().startActivity(intent);
            }
        } catch (Exception e) {
            Log.e("android:23", Log.getStackTraceString(e));
        }
    }

    /**
     * 获取 MIUI 版本号
     *
     * @return the miui versionCode
     */
    public float getMiuiVersion() {
        // The first character is dropped and the rest parsed, so "V10" gives 10. A null value, an
        // empty string, or text such as "V10.2" that fails to parse gives -1.
        String version = AppConfig.getInstance().RoMiui;
        if (version == null) {
            return -1;
        }
        try {
            return Integer.parseInt(version.substring(1));
        } catch (Exception e) {
            Log.e("miui", "get miui version code error, version : " + version);
            Log.e("miui", Log.getStackTraceString(e));
        }
        return -1;
    }

    /** 判断是否能够弹出意图 */
    public boolean isIntentResolvable(Intent intent) {
        if (intent == null) {
            return false;
        }
        try {
            return AssistantApp.getApp().getPackageManager().queryIntentActivities(intent, 32768).size() > 0;
        } catch (Exception e) {
            // 查询失败时视为无法打开
        }
        return false;
    }

    public void openMiuiPermissionPage(Activity activity) {
        try {
            // -1 and values of 8 or above use the legacy editor, 5 the app details screen, 6 the
            // editor and 7 the fallback; lower values such as 0 only log. The tip is shown in
            // every one of these cases. An exception from any opener falls back to the overlay
            // screen, which also accepts a null activity.
            int miuiVersion = (int) getMiuiVersion();

            if (miuiVersion == -1) {
                openPermissionEditorLegacy(activity);
            } else if (miuiVersion == 5) {
                openAppDetailsSettings(activity);
            } else if (miuiVersion == 6) {
                openPermissionEditor(activity);
            } else if (miuiVersion == 7) {
                openPermissionEditorFallback(activity);
            } else if (miuiVersion >= 8) {
                openPermissionEditorLegacy(activity);
            } else {
                Log.e("miui", "this is a special MIUI rom version, its version code " + miuiVersion);
            }
            GuideTip.show("操作步骤：后台弹出界面 -> 允许");
        } catch (Exception e) {
            e.printStackTrace();
            requestOverlayPermission(activity);
        }
    }

    public void openAppDetailsSettings(Activity activity) {
        // Only an exception, not an unresolvable intent, triggers the chain: editor, then
        // fallback, then legacy. Exceptions from the legacy opener propagate to the caller.
        try {
            String packageName = AppConfig.getInstance().AppPackageName;
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", packageName, null));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (isIntentResolvable(intent)) {
                activity.startActivityForResult(intent, 10009);
            } else {
                Log.e("miui", "intent is not available!");
            }
        } catch (Exception e) {
            // 依次尝试其他权限页面
            try {
                openPermissionEditor(activity);
            } catch (Exception ex) {
                try {
                    openPermissionEditorFallback(activity);
                } catch (Exception exc) {
                    openPermissionEditorLegacy(activity);
                }
            }
        }
    }

    /**打开 MIUI 的权限请求界面
     */
    public void openPermissionEditor(Activity activity) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        intent.putExtra("extra_pkgname", AppConfig.getInstance().AppPackageName);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isIntentResolvable(intent)) {
            activity.startActivityForResult(intent, 10009);
        } else {
            Log.e("miui", "Intent is not available!");
        }
    }

    /**打开 MIUI 的权限请求界面
     */
    public void openPermissionEditorFallback(Activity activity) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        intent.putExtra("extra_pkgname", AppConfig.getInstance().AppPackageName);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isIntentResolvable(intent)) {
            // Unlike openPermissionEditor, a null activity does not throw here. The screen starts
            // from the application context instead, without a result.
            if (activity != null) {
                activity.startActivityForResult(intent, 10009);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AssistantApp.getApp().startActivity(intent);
            }
        } else {
            Log.e("miui", "Intent is not available!");
        }
    }

    /** 打开 MIUI 的权限请求界面 */
    public void openPermissionEditorLegacy(Activity activity) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        // Targets PermissionsEditorActivity rather than AppPermissionsEditorActivity.
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
        intent.putExtra("extra_pkgname", AppConfig.getInstance().AppPackageName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isIntentResolvable(intent)) {
            activity.startActivityForResult(intent, 10009);
        } else {
            // When that activity is absent, retries with only the action and the security center
            // package, so the system picks the matching activity within that package.
            final Intent miui9intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            miui9intent.setPackage("com.miui.securitycenter");
            miui9intent.putExtra("extra_pkgname", AppConfig.getInstance().AppPackageName);
            miui9intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (isIntentResolvable(miui9intent)) {
                activity.startActivityForResult(miui9intent, 10009);
            } else {
                Log.e("miui", "Intent is not available!");
            }
        }
    }
}
