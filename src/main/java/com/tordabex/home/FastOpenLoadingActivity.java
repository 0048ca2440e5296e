/*
 * Loading screen that launches an app inside the virtual-app engine. startForPackage or startFree
 * opens it with the package name as an extra. onCreate sends non-members to
 * FastOpenVideoDemoActivity, looks the app up in AppModelRepository and the engine, and shows its
 * icon and name with the animation. One second later it launches the app and closes itself. Every
 * failure shows start_app_failed with a name and finishes.
 */
package com.tordabex.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.lib.client.core.AppManager;
import com.app.lib.client.manager.LaunchManager;
import com.tordabex.base.BaseActivity;
import com.tordabex.home.Utils.AuditUtils;
import com.tordabex.home.models.AppInfo;
import com.tordabex.home.repository.AppModelRepository;
import com.tordabex.util.ToastUtils;
import com.tordabex.widgets.EatBeansView;
import com.wl.tkmanager.R;

/**
 * Fast-open loading screen: shows the app with the loading animation for one second, then launches
 * it through the virtual-app engine. A non-member gets the fast-open demo clips instead.
 */
public class FastOpenLoadingActivity extends BaseActivity {
    private static final String EXTRA_PACKAGE = "FAST_OPEN_PACKAGE";
    private static final String TIKTOK_PACKAGE = "com.zhiliaoapp.musically";

    private EatBeansView loadingAnim;

    public static void startForPackage(Context context, String packageName) {
        Intent intent = new Intent(context, FastOpenLoadingActivity.class);
        intent.putExtra(EXTRA_PACKAGE, packageName);
        // A non-Activity context has no task to start into, so Android requires
        // FLAG_ACTIVITY_NEW_TASK there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Fast open with no app chosen in the settings: TikTok.
     */
    public static void startFree(Context context) {
        startForPackage(context, TIKTOK_PACKAGE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any status other than 1 goes to the demo screen, and finish keeps this screen out of the
        // back stack.
        if (AuditUtils.getVipStatus() != 1) {
            FastOpenVideoDemoActivity.start(this);
            finish();
            return;
        }
        setContentView(R.layout.activity_new_tk_loading);
        String packageName = getIntent().getStringExtra(EXTRA_PACKAGE);
        AppInfo app = AppModelRepository.getInstance().findAppInfo(packageName);
        // The engine is asked only when the repository knows the package; a missing app and a
        // missing launch intent both end here.
        Intent launchIntent = app == null ? null : AppManager.getInstance().getLaunchIntent(packageName, 0);
        if (launchIntent == null) {
            // The message falls back to the package name when the repository has no entry.
            ToastUtils.show(getString(R.string.start_app_failed, app == null ? packageName : app.appName));
            finish();
            return;
        }
        findViewById(R.id.loading_steps).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.app_icon)).setImageDrawable(app.icon);
        ((TextView) findViewById(R.id.app_name)).setText(app.appName);
        loadingAnim = findViewById(R.id.loading_anim);
        loadingAnim.startAnimation();
        loadingAnim.postDelayed(() -> {
            // Skips the launch when the screen was closed during the wait.
            if (isFinishing()) {
                return;
            }
            if (!LaunchManager.getInstance().launch(launchIntent, 0)) {
                ToastUtils.show(getString(R.string.start_app_failed, app.appName));
            }
            // Finishes in both cases, so returning from the launched app does not show this screen
            // again.
            finish();
        }, 1000);
    }
}
