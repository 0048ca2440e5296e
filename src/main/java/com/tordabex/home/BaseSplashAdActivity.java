/*
 * Hosts a splash screen that either shows a Baidu SDK splash ad or moves straight on to the main
 * screen through the subclass's navigateToMain. onCreate sets the layout and starts a countdown,
 * and showSplashAd must run after it, because loading the ad looks up the rl_bd container from
 * that layout. The ad listener, the countdown and the pause/resume hooks all end in
 * navigateToMain. The skipReady flag, shared by finishOrDefer, onPause and onResume, decides
 * whether a dismissal moves on at once or waits for the next resume.
 */
package com.tordabex.home;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tordabex.base.BaseActivity;
import com.tordabex.home.Utils.AdManager;
import com.tordabex.home.Utils.AuditUtils;
import com.tordabex.home.Utils.EventReporter;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.wl.tkmanager.R;

public abstract class BaseSplashAdActivity extends BaseActivity {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private RelativeLayout adContainer;
    private boolean adLoaded = false; // adLoaded表示广告是否成功加载

    private int adType;
    private String adSlotId;
    private SplashAd splashAd;
    /**
     * True while the activity is in the foreground after its first resume. finishOrDefer and
     * onResume read it, so a dismissal that happens while paused becomes navigation on the next
     * onResume.
     */
    private boolean skipReady = false;

    private int tickCount=0;
    public boolean splashDone=false;

    /**
     * Serves as a fallback timeout. Ticks come about once a second over seven seconds, and on the
     * fifth tick, if onADLoaded has not fired, the screen moves on without an ad. Later ticks and
     * onFinish do nothing.
     */
    private final CountDownTimer countDownTimer = new CountDownTimer(7000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            tickCount+=1;
            if (tickCount==5 && !adLoaded) {
                navigateToMain();
            }
        }

        @Override
        public void onFinish() {

        }
    };

    /**
     * Moves on when the activity is in the foreground; otherwise it arms skipReady so the next
     * onResume navigates. Trace: onPause sets false, then onAdDismissed finds false and sets true,
     * then onResume sees true and calls navigateToMain.
     */
    private void finishOrDefer() {
        if (skipReady) {
            navigateToMain();
        } else {
            skipReady = true;
        }
    }

    private void loadBaiduSplashAd() {
        Log.d("测试===加载百度闪屏==", "fetchBDSplashAD: ");
        adContainer = findViewById(R.id.rl_bd);
        adContainer.setVisibility(View.VISIBLE); // 设置SplashAdContainer可见
        Log.d("测试百度开屏", "fetchBDSplashAD: ");

        // 广告请求回调
        SplashInteractionListener listener = new SplashInteractionListener() {

            @Override
            public void onAdCacheSuccess() {
            }

            @Override
            public void onADLoaded() {
                adLoaded = true;
                Log.e("测试AdSplashPollActivity", "测试onADLoaded: ");
                Log.i("RSplashActivity", "onADLoaded");
            }

            @Override
            public void onAdCacheFailed() {
                Log.d("测试AdSplashPollActivity", "测试失败onAdCacheFailed: ");
            }

            @Override
            public void onAdClick() {
                Log.e("测试AdSplashPollActivity", "测试onAdClick: ");
                Log.i("RSplashActivity", "onAdClick");
            }

            @Override
            public void onAdDismissed() {
                Log.e("测试AdSplashPollActivity", "测试onAdDismissed: ");
                Log.i("RSplashActivity", "onAdDismissed");
                finishOrDefer();
            }

            @Override
            public void onAdFailed(String reason) {
                Log.e("测试AdSplashPollActivity", "测试onAdFailed: ");
                Log.i("RSplashActivity", reason);
                // Hides the container, then leaves at once instead of waiting for the countdown's
                // fifth tick.
                adContainer.setVisibility(View.GONE);
                navigateToMain();
            }

            @Override
            public void onAdPresent() {
                Log.e("测试AdSplashPollActivity", "测试onAdPresent: ");
                Log.i("RSplashActivity", "onAdPresent");
            }

            @Override
            public void onLpClosed() {
                Log.e("测试AdSplashPollActivity", "测试onLpClosed: ");
                Toast.makeText(BaseSplashAdActivity.this, "lp页面关闭", Toast.LENGTH_SHORT).show();
                navigateToMain();
            }
        };

// 用户自定义的参数
        RequestParameters.Builder paramBuilder = new RequestParameters.Builder()
                .addExtra("timeout", "4200")
                .addExtra("fetchAd", "true")
                .addExtra("displayDownloadInfo", "true")
                .addExtra("use_dialog_frame", "true");

        // 发起广告请求
        splashAd = new SplashAd(this, adSlotId, paramBuilder.build(), listener);
        // loadAndShow fetches and renders into adContainer in one call, and results come back only
        // through the listener above, so adSlotId must already be set by showSplashAd.
        splashAd.loadAndShow(adContainer);


    }

    public void showSplashAd() {
        // The audit check overrides whatever AdManager returns, so while auditing the switch
        // always takes the -1 branch.
        adType = AdManager.getInstance().getAdType(isAdPreloadEnabled());
        if (AuditUtils.isAuditing()) {
            adType = -1;
        }
        adSlotId = getAdSlotId();
        if (isAdEnabled()) {
            // Only -1 and 2 are handled. With any other type nothing happens here, adLoaded stays
            // false, and the countdown's fifth tick does the navigation.
            switch (adType) {
                case -1:
                    navigateToMain();
                    break;
                case 2:
                    Log.d("测试数据内容====", "showAd: " + adType);
                    loadBaiduSplashAd();
                    break;
            }
        } else {
            navigateToMain();
        }
    }

    /**
     * 判断是否启用广告
     */
    protected abstract boolean isAdEnabled();

    /**
     * 判断是否启用预加载广告
     */
    protected abstract boolean isAdPreloadEnabled();

    /**
     * 获取广告ID
     */

    protected abstract String getAdSlotId();

    /**
     * 执行主页面跳转逻辑
     */
    protected abstract void navigateToMain();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(R.style.TransparentTheme_NoAnima);
        setContentView(R.layout.activity_splash_ad);

        EventReporter.generateUuid();

        tickCount = 0;
        splashDone=false;
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers runs where no ad was created: ads disabled, auditing, or a type
        // other than 2.
        if (splashAd != null) {
            splashAd.destroy();
            splashAd = null;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Block keys that would exit app from splash ad
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause so that an ad dismissal arriving while the activity is in the
        // background, such as after an ad click, is deferred by finishOrDefer instead of
        // navigating.
        skipReady = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the flag is still false, so this only arms it. On later resumes it
        // is true only if finishOrDefer ran while the activity was paused.
        if (skipReady) {
            navigateToMain();
        }
        skipReady = true;
    }

}
