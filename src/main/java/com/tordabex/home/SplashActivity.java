/*
 * Runs the launch screen: on the first launch it shows an agreement dialog, then starts the app's
 * setup, logs in with a JSON POST and saves the returned token. After that it either shows a Baidu
 * splash ad in the rl_bd container or goes straight to FastOpenMainActivity. Control runs onCreate
 * → showPrivacyDialog or initAfterAgreement → requestLogin → startAdFlow → loadBaiduSplashAd →
 * goToMainActivity. Ad callbacks, the countdown timer and onResume can all call goToMainActivity,
 * and the jumped flag lets it act only once. A failed login shows a dialog that cannot be
 * cancelled, and its button kills the process.
 */
package com.tordabex.home;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tordabex.AssistantApp;
import com.tordabex.bean.TokenBean;
import com.tordabex.base.BaseActivity;
import com.tordabex.core.ConfigManager;
import com.tordabex.core.net.HttpClient;
import com.tordabex.core.net.ResponseCallback;
import com.tordabex.base.bean.HttpResponse;
import com.tordabex.c.e.ThreadHelper;
import com.tordabex.util.StringUtils;
import com.tordabex.util.ActivityTracker;
import com.tordabex.home.Utils.AdManager;
import com.tordabex.home.Utils.AuditUtils;
import com.tordabex.home.dialog.AgreeDialog;
import com.alibaba.fastjson.JSON;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.tencent.mmkv.MMKV;
import com.wl.tkmanager.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 启动页
 */
public class SplashActivity extends BaseActivity {
    /**
     * Built with the activity on the main thread, so anything posted here (startAdFlow, the
     * login-error dialog) runs on the main thread; onResume may clear its queue.
     */
    Handler handler = new Handler();
    private RelativeLayout adContainer;
    private SplashAd splashAd;
    private boolean stopped;
    /**
     * Counts onTick calls of countDownTimer; the no-ad fallback fires when it reaches 5.
     */
    private int tickCount = 0; //计时器
    /**
     * Guard for goToMainActivity; resolveAdId sets it back to false.
     */
    private boolean jumped = false; //是否已经跳转
    /**
     * Set only by onADLoaded; while false, the fifth timer tick sends the user to the main page.
     */
    private boolean adLoaded = false;   //广告是否已经加载

    int adType;
    private String adId;

    /**
     * Incremented by each shouldShowAd call; only the first call returns true.
     */
    private int attemptCount; // 记录尝试拉取广告的次数

    /**
     * Five seconds in total with one-second ticks; onFinish does nothing, so the fallback lives in
     * onTick.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(5 * 1000, 1 * 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            tickCount++;
            // If the ad has loaded by the fifth tick, the ad callbacks (dismiss, fail,
            // landing-page close) handle navigation instead.
            if (tickCount == 5) {
                //广告没加载就直接跳主页
                if (!adLoaded) {
                    goToMainActivity();
                }
            }
        }

        @Override
        public void onFinish() {
        }
    };

    /**
     * Posts {"type":4} and parses the response data into a TokenBean, which it saves through
     * ConfigManager; only then does it queue startAdFlow. Each failure path (exception, error
     * callback, empty data, missing access token) ends in showLoginError.
     */
    private void requestLogin() {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("type", 4);
            HttpClient.post("https://api.example/app/user/login", JSON.toJSONString(map), new ResponseCallback(new ResponseCallback.ResponseListener() {
                @Override
                public void onSuccess(HttpResponse response) {
                    // A null response or empty data counts as a failed login.
                    if (response == null || TextUtils.isEmpty(response.getData())) {
                        showLoginError();
                        return;
                    }

                    TokenBean tokenBean = JSON.parseObject(response.getData(), TokenBean.class);
                    if (tokenBean == null || TextUtils.isEmpty(tokenBean.getAccessToken())) {
                        showLoginError();
                        return;
                    }
                    // The token is saved first and then read back; the ad flow starts only if
                    // getToken returns a non-empty value.
                    ConfigManager.saveToken(tokenBean);

                    // 已经获取到token执行下面逻辑
                    if (StringUtils.isNotEmpty(ConfigManager.getToken())) {
                        // Whatever thread the callback runs on, the final post goes through
                        // handler, so startAdFlow runs on the main thread, where it touches views
                        // and starts the timer.
                        ThreadHelper.runAsync(() -> ThreadHelper.runOnMain(() -> handler.postDelayed(()->startAdFlow(),0)));
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    showLoginError();
                }
            }));
        } catch (Throwable tr) {
            // Catches anything thrown while building or sending the request, so the user still
            // gets the error dialog.
            showLoginError();
            Log.v("LogHelper", tr.getMessage());
        }
    }

    /**
     * Makes the rl_bd container visible and loads the ad into it with adId. The listener routes
     * dismiss, fail and landing-page close to goToMainActivity, and records a successful load in
     * adLoaded.
     */
    private void loadBaiduSplashAd() {
            //加载百度的启动页广告
            adContainer = findViewById(R.id.rl_bd);
            adContainer.setVisibility(View.VISIBLE);
            SplashInteractionListener listener = new SplashInteractionListener() {
                @Override
                public void onADLoaded() {
                    Log.e("测试SplashActivity", "测试onADLoaded: ");
                    //广告加载完成
                    adLoaded = true;
                    Log.i("RSplashActivity", "onADLoaded");
                }

                @Override
                public void onAdClick() {
                    Log.e("测试SplashActivity", "测试onAdClick: ");
                    Log.i("RSplashActivity", "onAdClick");

                }

                // Normal end of the ad: the user moves on to the main page.
                @Override
                public void onAdDismissed() {
                    Log.e("测试SplashActivity", "测试onAdDismissed: ");
                    Log.i("RSplashActivity", "onAdDismissed");
                    //广告结束 跳转主页
                    goToMainActivity();
                }

                @Override
                public void onAdPresent() {
                    Log.e("测试SplashActivity", "测试onAdPresent: ");
                    Log.i("RSplashActivity", "onAdPresent");
                }

                @Override
                public void onAdCacheSuccess() {
                }

                @Override
                public void onAdCacheFailed() {
                    Log.d("测试SplashActivity", "测试失败onAdCacheFailed: ");
                }

                @Override
                public void onAdFailed(String reason) { // 广告加载失败，直接进入主页
                    Log.e("测试SplashActivity", "测试onAdFailed: ");
                    Log.i("RSplashActivity", reason);
                    // Hides the empty ad container before moving on.
                    adContainer.setVisibility(View.GONE);
                    goToMainActivity();
                }

                @Override
                public void onLpClosed() {
                    Log.e("测试SplashActivity", "测试onLpClosed: ");
                    Toast.makeText(SplashActivity.this, "lp页面关闭", Toast.LENGTH_SHORT).show();
                    goToMainActivity();
                }
            };
            // Extras are passed to the SDK as string values.
            RequestParameters requestParameters = new RequestParameters.Builder()
                    .addExtra("timeout", "4200")
                    .addExtra("fetchAd", "true")
                    .addExtra("displayDownloadInfo", "true")
                    .addExtra("use_dialog_frame", "true")//设置使用弹窗提示框
                    .build();
            // adId was set by resolveAdId earlier in startAdFlow.
            splashAd = new SplashAd(this, adId, requestParameters, listener);
            splashAd.loadAndShow(adContainer);
    }

    /**
     * Returns the bd_splash string resource when AdManager reports type 2, otherwise null. The
     * local adType hides the field of the same name and ignores the audit override.
     */
    private String resolveAdId() {
        // Re-arms goToMainActivity, so a later call can navigate even if an earlier one already
        // ran.
        jumped = false;
        AdManager adManager = AdManager.getInstance();
        int adType = adManager.getAdType(isAdEnabled());
        if (adType == 2) {
            return getString(R.string.bd_splash);
        }
        return null;
    }

    /**
     * Starts FastOpenMainActivity and finishes this screen the first time it runs after jumped was
     * cleared; later calls return at once.
     */
    private void goToMainActivity() {
        Log.d("测试跳转===","goToMainActivity: "+jumped);
        if (jumped) {
            return;
        }
        jumped = true;
        FastOpenMainActivity.start(this);
        finish();
    }

    // 控制广告请求次数
    private boolean shouldShowAd() {
        // Example: first call → attemptCount 1 → true; second call → 2 → false.
        attemptCount++;
        if (attemptCount > 1) {
            Log.i("TEST","测试超过重试次数 不展示");
            return false; // 如果超过最大尝试次数，不展示广告
        }
        Log.i("TEST","测试展示");

        return true; // 否则，展示广告
    }

    /**
     * Always passes true to AdManager.getAdType.
     */
    private boolean isAdEnabled() {
        return true;
    }

    /**
     * Runs after agreement, either from the dialog or directly on later launches. It starts the
     * login, then sets ad type 2 in AdManager.
     */
    private void initAfterAgreement() {
        AssistantApp.initOperation();

        requestLogin();
        AdManager.getInstance().setAdType(2);
    }
    /**
     * Starts the timer, picks the ad type (audit mode forces -1) and looks up the ad id. Only type
     * 2 loads an ad; -1, 1 and 3 leave at once. Any other value matches no case, so only the
     * timer's fifth tick navigates.
     */
    private void startAdFlow() {
        countDownTimer.start();
        adType = AdManager.getInstance().getAdType(isAdEnabled());
        if (AuditUtils.isAudit()) {
            adType = -1;
        }
        // 获取开屏广告id
        adId = resolveAdId();

        // Only the first pass in this activity can show an ad; a repeated call goes straight to
        // the main page.
        if (shouldShowAd()) {
            switch (adType) {
                case -1:
                    goToMainActivity();
                    break;
                case 1:
                    goToMainActivity();
                    break;
                case 2:
                    loadBaiduSplashAd();
                    break;
                case 3:
                    goToMainActivity();
                    break;
            }
        } else {
            //不展示的直接跳主页
            goToMainActivity();
        }
    }

    /**
     * Refusing closes the screen without any setup. Agreeing runs the setup and writes
     * save_use_argee_data false, so onCreate skips the dialog on later launches.
     */
    private void showPrivacyDialog() {
        AgreeDialog agreeDialog = new AgreeDialog(this);
        agreeDialog.setListener(new AgreeDialog.AgreeListener() {
            @Override
            public void onRefuse() {
                finish();
            }

            @Override
            public void onAgree() {
                initAfterAgreement();//这里才是做初始化操作

                //标记新版本
                androidx.preference.PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).edit().putBoolean("ISUPDATE_APP", false).apply();
                //标记已读过协议弹窗
                androidx.preference.PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).edit().putBoolean("save_use_argee_data", false).apply();
            }
        });

        agreeDialog.show();
    }

    private void showLoginError() {
        // Skips the dialog once the activity is finishing.
        if (handler == null || isFinishing()) {
            return;
        }

        // The dialog cannot be cancelled, so its button, which kills the whole process, is the
        // only way out.
        handler.post(() -> new AlertDialog.Builder(this)
                .setMessage(getString(R.string.login_error))
                .setPositiveButton(getString(R.string.i_know_the), (dialog, which) -> android.os.Process.killProcess(android.os.Process.myPid()))
                .setCancelable(false)
                .create()
                .show());
    }

    private void initViews() {
        adContainer = findViewById(R.id.rl_bd);
    }

    /**
     * Runs the setup only when this is the task root and the intent lacks
     * FLAG_ACTIVITY_BROUGHT_TO_FRONT; otherwise it just finishes, so a relaunch onto an existing
     * task gets no second splash.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("测试启动页", "onCreate: ");
        if (isTaskRoot() && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) <= 0) {
            ActivityTracker.add(this);
            setContentView(R.layout.activity_splash);

            //首次启动先将flag设置为需要展示视频
            MMKV mmkv = MMKV.mmkvWithID("InterProcessKV", MMKV.MULTI_PROCESS_MODE);
            // Writes the flag only if MMKV returned an instance.
            if (mmkv!=null){
                mmkv.encode("flag_show_experience_video",true);
            }

            initViews();

            // Set to true on every launch that gets past the task check.
            androidx.preference.PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).edit().putBoolean("flag_show_recharge_user_guide", true).apply();

            // Defaults to true, so on a first launch, when the key is absent, the dialog shows.
            boolean useArgeeData = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("save_use_argee_data", true);
            //未同意过协议时展示协议弹窗
            if (useArgeeData) {
                showPrivacyDialog();
            } else {
                initAfterAgreement();//这里才是做初始化操作
            }
        } else {
            finish();
            Log.d("测试启动页是否重复", "onCreate: ");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from ActivityTracker and releases the SDK's splash ad.
        ActivityTracker.remove(this);
        if (splashAd != null) {
            splashAd.destroy();
            splashAd = null;
        }
    }

    @Override
    protected void onResume() {
        // Back from the splash ad's page: drops pending posts and goes on to the main page.
        if (stopped) {
            // Drops every pending post on handler, including a queued startAdFlow or login-error
            // dialog.
            handler.removeCallbacksAndMessages(null);
            goToMainActivity();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Set only once the splash ad is up (its landing page, say, was opened); the agreement
        // question and the login stay when the user comes back.
        stopped = splashAd != null;
    }
}
