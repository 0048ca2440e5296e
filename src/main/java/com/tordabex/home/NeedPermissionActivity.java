/*
 * Shows an explanation screen for one permission type and reports the outcome to a single static
 * callback supplied through start. show_type 1 is the overlay permission, checked through
 * PermissionUtils plus an extra DeviceUtils.isOpAllowed check on Xiaomi; show_type 2 is storage,
 * where authorize simply reports granted. Cancel, back and each decision go through
 * finishWithResult, which clears the callback and finishes with RESULT_OK whatever happened, so
 * callers must use the callback rather than the result code. When the user is sent to a settings
 * page, onRestart re-reads the permission and settles the callback.
 */
package com.tordabex.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.tordabex.home.Utils.DeviceUtils;
import com.tordabex.home.Utils.PermissionHelper;
import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.SPUtils;
import com.lzf.easyfloat.permission.PermissionUtils;
import com.wl.tkmanager.R;

public class NeedPermissionActivity extends AppCompatActivity {

    /**
     * Set only when the MIUI permission page is opened; lets checkResultOnRestart close the screen
     * with onCancel if the permission is still missing on return.
     */
    private boolean permissionRequested = false;
    /**
     * Static so start can hand it over before the activity exists; a later start replaces any
     * callback not yet settled.
     */
    private static NeedPermissionActivity.PermissionCallback pendingCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_need_permission);

        // A missing extra is treated as the overlay screen.
        int type = getIntent().getIntExtra("show_type", 1);

        showPermissionItems(type);

        bindButtons(type);
    }

    private void bindButtons(int type) {
        findViewById(R.id.tv_agreement_cancel).setOnClickListener(
                v -> {
                    if (pendingCallback != null) {
                        pendingCallback.onCancel();
                    }
                    finishWithResult();
                });

        findViewById(R.id.tv_agreement_authorize).setOnClickListener(
                v -> {
                    // Any type other than 1 or 2 makes the authorize button do nothing.
                    switch (type) {
                        case 1: {
                            checkOverlayPermission();
                            break;
                        }
                        case 2: {
                            grantAndFinish();
                            break;
                        }
                    }
                });
    }

    /**
     * Clearing the static callback here means each callback hears at most one outcome from these
     * exit paths.
     */
    private void finishWithResult() {
        pendingCallback = null;
        setResult(RESULT_OK);
        finish();
    }

    private void checkOverlayPermission() {
        if (!PermissionUtils.checkPermission(this)) {
            // The granted flag is stored before any branch, so it reflects the system grant even
            // when the Xiaomi check below still sends the user to settings.
            PermissionUtils.requestPermission(this, granted -> {
                    SPUtils.getInstance().put("freeze_float_win", granted);
                if (granted) {
                    if (RomUtils.isXiaomi() && !DeviceUtils.isOpAllowed(this)) {
                        permissionRequested = true;
                        new PermissionHelper().openMiuiPermissionPage(this);
                    } else {
                        if (pendingCallback != null) {
                            pendingCallback.onGranted();
                        }
                        finishWithResult();
                    }
                } else {
                    if (pendingCallback != null) {
                        pendingCallback.onCancel();
                    }
                    finishWithResult();
                }
            });
        } else {
            // Overlay is already granted, but on Xiaomi the extra check must also pass before
            // onGranted is reported.
            if (RomUtils.isXiaomi() && !DeviceUtils.isOpAllowed(this)) {
                permissionRequested = true;
                new PermissionHelper().openMiuiPermissionPage(this);
            } else {
                if (pendingCallback != null) {
                    pendingCallback.onGranted();
                }
                finishWithResult();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only the overlay screen sends the user to a settings page; the storage screen has no
        // result to settle on return.
        if (getIntent().getIntExtra("show_type", 1) == 1) {
            checkResultOnRestart();
        }
    }

    /**
     * Back is the cancel button: the caller hears onCancel and the callback is released.
     */
    @Override
    public void onBackPressed() {
        if (pendingCallback != null) {
            pendingCallback.onCancel();
        }
        finishWithResult();
    }

    /**
     * Example: on a non-Xiaomi device where overlay was granted in settings, canFloat is true, so
     * onGranted fires and the screen closes; on Xiaomi with the check still failing after the MIUI
     * page, canFloat is false but permissionRequested is set, so onCancel fires; if neither holds,
     * the screen stays for another attempt.
     */
    private void checkResultOnRestart() {
        boolean canFloat = Settings.canDrawOverlays(this);
        // When RomUtils.isXiaomi() holds, overlay also needs DeviceUtils.isOpAllowed. Otherwise the permission
        // is treated as not granted.
        if (RomUtils.isXiaomi() && !DeviceUtils.isOpAllowed(this)) {
            canFloat = false;
        }
        // The stored flag is overwritten with the combined result, including the Xiaomi check.
        SPUtils.getInstance().put("freeze_float_win", canFloat);
        if (canFloat || permissionRequested) {
            // 跳转设置后回到 App，回调结果
            if (pendingCallback != null) {
                if (canFloat) {
                    pendingCallback.onGranted();
                } else {
                    pendingCallback.onCancel();
                }
            }
            finishWithResult();
        }
    }

    /**
     * Xiaomi devices also show the popup row and its divider on the overlay screen, matching the
     * extra check done on authorize.
     */
    private void showPermissionItems(int type) {
        switch (type) {
            case 1: {
                findViewById(R.id.permission_overflow).setVisibility(View.VISIBLE); //悬浮窗
                if (RomUtils.isXiaomi()) {
                    findViewById(R.id.permission_popup).setVisibility(View.VISIBLE);
                    findViewById(R.id.permission_popup_line).setVisibility(View.VISIBLE);
                }
                break;
            }
            case 2: {
                findViewById(R.id.permission_storage).setVisibility(View.VISIBLE); //存储权限
                break;
            }
        }
    }

    public interface PermissionCallback {
        void onGranted();
        void onCancel();
    }

    /**
     * A non-Activity context returns before the callback is stored, so the new callback is never
     * called and any earlier one stays in place.
     */
    public static void start(Context context, int type, NeedPermissionActivity.PermissionCallback callback){
        if(!(context instanceof Activity)) return;
        pendingCallback = callback;
        Intent intent = new Intent(context, NeedPermissionActivity.class);
        intent.putExtra("show_type", type);
        ((Activity)context).startActivityForResult(intent, 1010101);
    }

    /**
     * Storage screen: reports granted without any permission check in this class.
     */
    private void grantAndFinish(){
        if(pendingCallback != null){
            pendingCallback.onGranted();
        }
        finishWithResult();
    }

}
