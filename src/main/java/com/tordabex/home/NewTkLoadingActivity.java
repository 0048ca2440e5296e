/*
 * Shows a loading screen before opening another package through AppManager and LaunchManager.
 * start() resolves the launch intent and passes it in extras, and onCreate checks runtime
 * permissions for packages that target below API 23 before anything runs. Once permissions are
 * settled, launchAfterDelay pads the wait to at least one second, and launchApp parks the intent
 * and starts a Handler that steps through three status rows 500 ms apart, the last of which may
 * download a language configuration. tryLaunch then either launches the package or, depending on
 * the audit status, opens a video screen instead, and finishes this activity. A launch listener
 * and a 45-second timer can also close the screen.
 */
package com.tordabex.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.app.lib.client.core.AppManager;
import com.app.lib.client.manager.LaunchManager;
import com.app.lib.client.manager.PackageManagerHelper;
import com.app.lib.server.pm.parser.VPackage;
import com.app.lib.trans.DownloadCallback;
import com.app.lib.trans.DownloadManager;
import com.tordabex.bean.UserBean;
import com.tordabex.base.BaseActivity;
import com.tordabex.core.ConfigManager;
import com.tordabex.core.net.HttpClient;
import com.tordabex.base.bean.HttpResponse;
import com.tordabex.core.net.ResponseCallback;
import com.tordabex.home.Utils.AuditUtils;
import com.tordabex.home.models.AppInfo;
import com.tordabex.home.repository.AppModelRepository;
import com.tordabex.util.ActivityTracker;
import com.tordabex.util.StringUtils;
import com.tordabex.widgets.EatBeansView;
import com.blankj.utilcode.util.SPUtils;
import com.tencent.mmkv.MMKV;
import com.wang.avi.AVLoadingIndicatorView;
import com.wl.tkmanager.R;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class NewTkLoadingActivity extends BaseActivity {

    /**
     * Looked up from AppModelRepository by the MODEL_ARGUMENT package name. Its name and icon feed
     * the UI, and its package name drives the permission check.
     */
    private AppInfo appModel;
    private Timer timer;
    private Handler handler;
    /**
     * Stored by the permission check so that onRequestPermissionsResult can resume the same launch
     * after the system prompt returns.
     */
    private Intent permissionRetryIntent;
    private int permissionRetryUserId;
    private EatBeansView loadingAnim;
    private TextView loadingText;
    /**
     * One-shot guard: tryLaunch clears it before acting, so any later call does nothing.
     */
    private boolean launchPending = true;
    /**
     * Set at the start of onCreate, and launchAfterDelay measures the minimum one-second loading
     * time from here.
     */
    private long startTime;
    /**
     * True only after DownloadManager reports success. tryLaunch uses it to decide whether to
     * refresh the float-window state in NewMainActivity.
     */
    private boolean downloadSucceeded = false;
    /**
     * Filled by launchApp and read later by tryLaunch, once the staged status rows have finished.
     */
    private Intent pendingIntent;
    private int pendingUserId;


    /**
     * Runs on the Timer's background thread 45 seconds after onCreate and finishes the activity
     * whether or not the launch has happened. onStop cancels the timer before it can fire.
     */
    private class LaunchTimeoutTask extends TimerTask {
        @Override
        public void run() {
            finish();
        }
    }

    /**
     * Registered in onCreate against the launch intent. Both a successful open and a failed open
     * close the loading screen.
     */
    private final AppManager.AppLaunchListener launchListener = new AppManager.AppLaunchListener() {
        @Override
        public void onAppOpened(String packageName, int userId) throws RemoteException {
            finish();
        }

        @Override
        public void onOpenFailed(String packageName, int userId) throws RemoteException {
            finish();
        }
    };

    /**
     * Returns false without starting anything when AppManager has no launch intent for this
     * packageName and userId. Otherwise the resolved intent travels in KEY_INTENT along with the
     * package, user, loading type and country name. FLAG_ACTIVITY_NEW_TASK lets callers pass a
     * non-activity context.
     */
    public static boolean start(Context context, String packageName, int userId, int loadingType  , String curCountriesName) {
        Intent launchIntent = AppManager.getInstance().getLaunchIntent(packageName, userId);
        if (launchIntent != null) {
            Intent intent = new Intent(context, NewTkLoadingActivity.class);
            intent.putExtra("MODEL_ARGUMENT", packageName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("KEY_INTENT", launchIntent);
            intent.putExtra("KEY_USER", userId);
            intent.putExtra("loading_type" , loadingType);
            intent.putExtra("CUR_COUNTRIES_NAME" , curCountriesName);

            context.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Does not launch anything itself. It starts the staged status sequence (message 1 after 500
     * ms, then 2 and 3 at 500 ms steps) and parks the intent for tryLaunch. handler comes from
     * initViews, which onCreate runs after the permission step.
     */
    private void launchApp(Intent intent, int userId) {
        try {
            // 500ms后开始依次显示各加载项的状态
            handler.postDelayed(() -> handler.sendEmptyMessage(1), 500);

            // 暂存参数，不立即启动APP，等待所有加载项完成后再启动
            pendingIntent = intent;
            pendingUserId = userId;
        } catch (Throwable e) {
            // ignore
        }
    }

    /**
     * 确保启动动画至少播放1秒，然后再启动APP
     */
    private void launchAfterDelay(Intent intent, int userId) {
        // Example: if all permissions were already granted and this runs 200 ms after onCreate
        // began, remainDelay is 800 and launchApp is posted on loadingAnim 800 ms later. After a
        // permission dialog that took 5000 ms, remainDelay is -4000 and launchApp runs at once.
        long elapsed = SystemClock.elapsedRealtime() - startTime;
        long remainDelay = 1000 - elapsed;
        if (remainDelay <= 0) {
            launchApp(intent, userId);
        } else {
            loadingAnim.postDelayed(() -> launchApp(intent, userId), remainDelay);
        }
    }

    /**
     * Reached when the configuration row settles, either directly or from the download callback.
     * An audit status other than 1 opens FullVideoDemoActivity with the country name instead of
     * the package, while status 1 launches the parked intent. In both cases this activity
     * finishes, and any exception is swallowed.
     */
    private void tryLaunch() {
        try {
            if (launchPending) {
                launchPending = false;
                if (AuditUtils.getAuditStatus() != 1) {
                    FullVideoDemoActivity.start(NewTkLoadingActivity.this, curCountriesName);
                } else {
                    LaunchManager.getInstance().launch(pendingIntent, pendingUserId);
                    // downloadSucceeded stays false on the no-download path, so the float window
                    // is refreshed only after a download that actually succeeded.
                    if (downloadSucceeded) {
                        NewMainActivity.refreshFloatWindowState();
                    }
                }
                finish();
            }
        } catch (Throwable e) {
        }
    }

    private void startLoadingAnim() {
        if (loadingAnim != null) {
            loadingAnim.startAnimation();
        }
    }

    /**
     * For a package targeting below API 23, the runtime permissions it declares are checked
     * against this host activity. Any that are not yet granted are requested here before
     * launching.
     */
    private void requestPermissionsThenLaunch(Intent intent, int userId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below Android M, do not need runtime permission.
            Log.i("NewTkLoadingActivity", "device's api level below Android M, do not need runtime permission.");
            launchAfterDelay(intent, userId);
            return;
        }

        String packageName = this.appModel.packageName;
        String appName = this.appModel.appName;
        // Any failure in this block, such as missing application or package info, falls through to
        // launching without asking for permissions.
        try {
            // API >= M
            ApplicationInfo applicationInfo = PackageManagerHelper.getInstance().getApplicationInfo(packageName, 0, 0);
            // Application info is queried for user 0, whatever userId is being launched.
            int targetSdkVersion = applicationInfo.targetSdkVersion;
            Log.i("NewTkLoadingActivity", "target package: " + packageName + " targetSdkVersion: " + targetSdkVersion);
            if (targetSdkVersion < 23) {
                this.permissionRetryIntent = intent;
                this.permissionRetryUserId = userId;

                PackageInfo packageInfo = PackageManagerHelper.getInstance().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS, 0);
                String[] permissions = packageInfo.requestedPermissions;

                Set<String> needRequestPermissions = new HashSet<>();
                for (String permission : permissions) {
                    // Only permissions listed in VPackage.PackageConfig.runtimePermissions are
                    // considered; all others are skipped.
                    if (VPackage.PackageConfig.runtimePermissions.contains(permission)) {
                        // runtime permission requested by the package
                        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                            // permission not granted yet, request permission
                            needRequestPermissions.add(permission);
                        } else {
                            Log.i("NewTkLoadingActivity", "permission: " + permission + " is granted, ignore.");
                        }
                    }
                }

                // The dialog has only a confirm button. If it is dismissed any other way, nothing
                // launches and the 45-second timer eventually closes the screen.
                if (!needRequestPermissions.isEmpty()) {
                    Log.i("NewTkLoadingActivity", "request permission: " + needRequestPermissions);
                    AlertDialog dialog = new AlertDialog.Builder(NewTkLoadingActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert)
                            .setTitle(R.string.permission_tip_title)
                            .setMessage(getResources().getString(R.string.permission_tips_content, appName))
                            .setPositiveButton(R.string.permission_tips_confirm, (dialog1, which) -> {
                                String[] requested = needRequestPermissions.toArray(new String[needRequestPermissions.size()]);
                                try {
                                    // Request code 100 is the only one onRequestPermissionsResult
                                    // acts on.
                                    ActivityCompat.requestPermissions(this, requested, 100);
                                } catch (Throwable e) {
                                    // ignore
                                }
                            })
                            .create();
                    try {
                        dialog.show();
                    } catch (Throwable e) {
                        // If the dialog cannot be shown, the launch is abandoned with a failure
                        // toast.
                        NewTkLoadingActivity.this.finish();
                        Toast.makeText(NewTkLoadingActivity.this,
                                getResources().getString(R.string.start_app_failed, this.appModel.appName), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.i("NewTkLoadingActivity", "all permission are granted, launch directly.");
                    launchAfterDelay(intent, userId);
                }

            } else {
                Log.i("NewTkLoadingActivity", "target package support runtime permission, launch directly.");
                launchAfterDelay(intent, userId);
            }
        } catch (Throwable e) {
            launchAfterDelay(intent, userId);
        }
    }

    /**
     * Resumes the launch after the system permission prompt. Granted or not, the package is still
     * launched; a denial only adds a warning dialog, shown once per package.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 100) {
            return;
        }
        boolean allGranted = true;
        // An empty grantResults, as when the request is interrupted, counts as all granted.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                allGranted = false;
                break;
            }
        }
        if (allGranted) {
            // Covers the case where no retry intent was stored, so there is nothing to launch.
            if (permissionRetryIntent == null) {
                Toast.makeText(this, getResources().getString(R.string.start_app_failed, appModel.appName), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            launchAfterDelay(permissionRetryIntent, permissionRetryUserId);
            return;
        }

        Log.i("NewTkLoadingActivity", "can not use runtime permission, you must grant all permission, otherwise the app may not work!");
        // Builds a per-package key for Once, for example a.b.c becomes permission_tips_a_b_c.
        String key = "permission_tips_" + appModel.packageName.replaceAll("\\.", "_");
        boolean tipShown = jonathanfinerty.once.Once.beenDone(key);
        // Once the warning has been acknowledged for this package, later denials launch without
        // showing it again.
        if (tipShown) {
            launchAfterDelay(permissionRetryIntent, permissionRetryUserId);
            return;
        }

        AlertDialog dialog = new AlertDialog.Builder(NewTkLoadingActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(getResources().getString(R.string.permission_denied_tips_content, this.appModel.appName))
                .setPositiveButton(R.string.permission_tips_confirm, (dialog2, which) -> {
                    // Marked only when the user confirms, so a dismissed dialog shows again on the
                    // next denial.
                    jonathanfinerty.once.Once.markDone(key);
                    launchAfterDelay(permissionRetryIntent, permissionRetryUserId);
                })
                .create();
        // A failed show only toasts. The activity stays open until the timer or the launch
        // listener closes it.
        try {
            dialog.show();
        } catch (Throwable e) {
            Toast.makeText(this, getResources().getString(R.string.start_app_failed, appModel.appName), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so returning to this screen restarts the
        // animation and fetches user info again.
        startLoadingAnim();
        fetchUserInfo();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the screen cancels the 45-second auto-close.
        timer.cancel();
        if (loadingAnim != null) {
            loadingAnim.stopAnimation();
        }
    }

    /**
     * Order matters here. The theme is set before setContentView, the launch listener is
     * registered before the permission step can start the launch, and initViews creates the
     * Handler that the delayed steps use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.add(this);

        // 0 keeps the default theme. 1 switches to the transparent theme and shows a tip text. 2
        // switches to the swipe-back theme and shows the opening-app label.
        int loading_type = getIntent().getIntExtra("loading_type", 0);
        startTime = SystemClock.elapsedRealtime();

        if (loading_type == 1) {
            setTheme(R.style.TransparentTheme);
        } else if (loading_type == 2) {
            setTheme(R.style.BaseAppTheme_NoActionBar_SwipeBack_NoActionBar);
        }

        setContentView(R.layout.activity_new_tk_loading);
        loadingAnim = findViewById(R.id.loading_anim);

        // Defaults to -1 when the caller omitted KEY_USER.
        int userId = getIntent().getIntExtra("KEY_USER", -1);
        String packageName = getIntent().getStringExtra("MODEL_ARGUMENT");
        appModel = AppModelRepository.getInstance().findAppInfo(packageName);

        // An unknown package name ends the screen with a toast before any listener or timer is set
        // up.
        if (appModel == null) {
            Toast.makeText(getApplicationContext(), "打开应用:" + packageName + " failed.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        if (loading_type == 1) {
            this.loadingText = findViewById(R.id.loading_text);
            // The configured start tip wins; an empty or missing one falls back to the built-in
            // warning text.
            if (!TextUtils.isEmpty(ConfigManager.getInstance().getAppstartip())) {
                loadingText.setText(ConfigManager.getInstance().getAppstartip());
            } else {
                loadingText.setText(getResources().getString(R.string.warning_tip));
            }

        } else if (loading_type == 2) {
            TextView textView = findViewById(R.id.app_name);
            textView.setText(getResources().getString(R.string.open_app_ing));
        }

        ImageView icon = findViewById(R.id.app_icon);
        icon.setImageDrawable(appModel.icon);

        Intent launchIntent = getIntent().getParcelableExtra("KEY_INTENT");
        // Without the launch intent from start() there is nothing to open.
        if (launchIntent == null) {
            finish();
            return;
        }
        AppManager.getInstance().registerListener(launchIntent, launchListener);

        //申请权限
        requestPermissionsThenLaunch(launchIntent, userId);

        //45秒后自动关闭
        LaunchTimeoutTask timerTask = new LaunchTimeoutTask();
        // A daemon timer, so it does not keep the process alive. It fires once, after 45000 ms.
        timer = new Timer(true);
        timer.schedule(timerTask, 45 * 1000);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTracker.remove(this);
        // Drops pending status-row steps so they cannot touch views or call tryLaunch after
        // destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Fire-and-forget request. A non-empty data payload is parsed as JSON into a UserBean and
     * stored through ConfigManager; errors and empty responses are ignored.
     */
    public void fetchUserInfo() {
        String url = "https://api.service.example/app/user/info";
        HttpClient.get(url, "", new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (StringUtils.isNotEmpty(response.getData())) {

                    UserBean userBean = com.alibaba.fastjson.JSON.parseObject(response.getData(), UserBean.class);
                    ConfigManager.setUserInfo(userBean);
                }
            }

            @Override
            public void onError(int code, String message) {

            }
        }));
    }

    /**
     * There are three status rows (source language, source region, configuration). Each pairs a
     * spinner with an after-icon and a label, and the Handler swaps them in turn.
     */
    private AVLoadingIndicatorView sourceLanguageLoading, sourceRegionLoading, updateConfigurationLoading;
    private ImageView loadSourceLanguageAfterIv, sourceRegionAfterIv, updateConfigurationAfterIv;
    private TextView runTkBtn, countdownTimeTv, sourceLanguageTvName, sourceRegionTvName, updateConfigurationTvName;
    private View runTkBtnView;
    /**
     * curCountriesName comes from the CUR_COUNTRIES_NAME extra in initViews and is passed to
     * FullVideoDemoActivity. language selects what DownloadManager fetches.
     */
    private String curCountriesName, sourceRegion, language;

    /**
     * Any result other than the exact completion string counts as failure. Both paths show the
     * same tick icon, then reveal the run button and call tryLaunch.
     */
    private void showDownloadResult(String result) {
        if (result.equals("下载完成")) {
            //下载完成
            updateConfigurationTvName.setText("下载完成");
            updateConfigurationAfterIv.setImageResource(R.drawable.tick_progres_icon);
            downloadSucceeded = true;
        } else {
            //下载失败
            updateConfigurationTvName.setText("下载失败");
            updateConfigurationAfterIv.setImageResource(R.drawable.tick_progres_icon);
            downloadSucceeded = false;
        }
        updateConfigurationLoading.setVisibility(View.GONE);
        updateConfigurationAfterIv.setVisibility(View.VISIBLE);
        runTkBtnView.setVisibility(View.VISIBLE);
        runTkBtn.setText(R.string.start_the_is_open_tv);
        tryLaunch();
    }

    /**
     * Drives the staged rows. Message 1 finishes the language row and starts the region spinner, 2
     * finishes the region row and starts the configuration spinner, and 3 settles the
     * configuration row. Each step posts the next one 500 ms later, so about 1.5 s pass from
     * launchApp to the final step.
     */
    private void initHandler() {
        // Built with the no-argument constructor, so it binds to the looper of the thread running
        // initViews, which is the main thread during onCreate.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        sourceLanguageLoading.setVisibility(View.GONE);
                        loadSourceLanguageAfterIv.setVisibility(View.VISIBLE);
                        sourceLanguageTvName.setVisibility(View.VISIBLE);

                        sourceRegionLoading.setVisibility(View.VISIBLE);
                        sourceRegionAfterIv.setVisibility(View.GONE);
                        handler.postDelayed(() -> handler.sendEmptyMessage(2), 500);
                        break;
                    case 2:
                        sourceRegionLoading.setVisibility(View.GONE);
                        sourceRegionAfterIv.setVisibility(View.VISIBLE);
                        sourceRegionAfterIv.setImageResource(R.drawable.tick_progres_icon);
                        sourceRegionTvName.setVisibility(View.VISIBLE);
                        updateConfigurationLoading.setVisibility(View.VISIBLE);
                        updateConfigurationAfterIv.setVisibility(View.GONE);
                        handler.postDelayed(() -> handler.sendEmptyMessage(3), 500);
                        break;
                    case 3:
                        updateConfigurationTvName.setVisibility(View.VISIBLE);
                        updateConfigurationTvName.setText("下载中");
                        // When the open_the_fast_flip_permissions_tag preference is false (its
                        // default), no download happens. The row shows completion text but
                        // downloadSucceeded stays false, so tryLaunch will not refresh the float
                        // window.
                        if (!SPUtils.getInstance().getBoolean("open_the_fast_flip_permissions_tag", false)) {
                            //未开启权限时不下载，直接显示下载完成
                            updateConfigurationTvName.setText("下载完成");
                            updateConfigurationAfterIv.setImageResource(R.drawable.tick_progres_icon);
                            downloadSucceeded = false;
                            updateConfigurationLoading.setVisibility(View.GONE);
                            updateConfigurationAfterIv.setVisibility(View.VISIBLE);
                            runTkBtnView.setVisibility(View.VISIBLE);
                            runTkBtn.setText(R.string.start_the_is_open_tv);
                            tryLaunch();
                        } else {
                            //下载语言配置
                            DownloadManager.download(language, new DownloadCallback() {
                                // Both download outcomes end in showDownloadResult and therefore
                                // in tryLaunch, so the launch goes ahead whether or not the
                                // language configuration arrived.
                                @Override
                                public void onFailure(Exception e) {
                                    showDownloadResult("下载失败");
                                }

                                @Override
                                public void onSuccess(String msg) {
                                    showDownloadResult("下载完成");
                                }
                            });
                        }
                        break;
                }
            }
        };
    }

    /**
     * Read from the shared MMKV store in initViews and shown in the language row.
     */
    String sourceLanguage;
    String appQuickTrunName;

    /**
     * Binds the status-row views and fills them from values other processes wrote into the
     * InterProcessKV store. It hides the run button until the configuration row finishes, then
     * creates the Handler.
     */
    private void initViews() {

        sourceLanguageLoading = findViewById(R.id.source_language_loading);
        sourceRegionLoading = findViewById(R.id.source_region_loading);
        updateConfigurationLoading = findViewById(R.id.update_configuration_loading);

        loadSourceLanguageAfterIv = findViewById(R.id.load_source_language_after_iv);
        sourceRegionAfterIv = findViewById(R.id.source_region_load_after_iv);
        updateConfigurationAfterIv = findViewById(R.id.update_configuration_after_iv);

        runTkBtn = findViewById(R.id.run_tk_btn);

        countdownTimeTv = findViewById(R.id.the_countdown_time);
        AVLoadingIndicatorView ipLoadingView = findViewById(R.id.get_ip_loading);
        ImageView ipAfterViw = findViewById(R.id.get_ip_after_iv);
        TextView ipTvNum = findViewById(R.id.get_ip_tv_num);
        AVLoadingIndicatorView starLoadingView = findViewById(R.id.av_starting_loading);
        curCountriesName = getIntent().getStringExtra("CUR_COUNTRIES_NAME");
        sourceLanguageTvName = findViewById(R.id.source_language_tv_name);
        sourceRegionTvName = findViewById(R.id.source_region_tv_name);
        updateConfigurationTvName = findViewById(R.id.update_configuration_tv_name);
        runTkBtnView = findViewById(R.id.run_tk_btn_view);

        // Multi-process mode, so values written by other processes are read here.
        MMKV mmkv = MMKV.mmkvWithID("InterProcessKV", MMKV.MULTI_PROCESS_MODE);

        // decodeString returns null for keys that were never written.
        sourceRegion = mmkv.decodeString("getSourceRegion");
        sourceLanguage = mmkv.decodeString("getSourceLanguage");
        appQuickTrunName = mmkv.decodeString("getAppQuickTrunName");
        language = mmkv.decodeString("getLanguage");

        sourceLanguageTvName.setText(sourceLanguage);
        sourceRegionTvName.setText(sourceRegion);
        countdownTimeTv.setText("关联应用：" + appQuickTrunName);

        // Stays hidden until the final status step makes it visible with the open text, just
        // before tryLaunch.
        runTkBtnView.setVisibility(View.GONE);
        initHandler();
        runTkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }
}
