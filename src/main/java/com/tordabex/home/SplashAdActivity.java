/*
 * Shows a splash ad on top of an existing activity and then simply closes itself, so the activity
 * underneath shows again. It fills in the hooks of BaseSplashAdActivity: the Baidu slot id when
 * AdManager reports type 2, a one-time permission to show the ad, and a close step guarded by
 * splashDone. onCreate calls showSplashAd right after super.onCreate.
 */
package com.tordabex.home;

import android.os.Bundle;
import android.util.Log;

import com.tordabex.home.Utils.AdManager;
import com.wl.tkmanager.R;

/**
 * 自己的开屏广告加载页
 */
public class SplashAdActivity extends BaseSplashAdActivity {
    private int attemptCount; // 记录尝试拉取广告的次数

    @Override
    protected String getAdSlotId() {
        // Clears the guard so navigateToMain can act again after this call.
        splashDone = false;
        AdManager adManager = AdManager.getInstance();
        int adType = adManager.getAdType(isAdPreloadEnabled());
        Log.d("测试数据广告=====", "getAdID: " + adType);
        if (adType == 2) {
            return getString(R.string.bd_splash);
        }
        return null;
    }

    @Override
    protected boolean isAdEnabled() {
        // Example: first call → 1 → true; any later call → false.
        attemptCount++;
        if (attemptCount > 1) {
            Log.i("TEST","测试超过重试次数 不展示");
            return false; // 如果超过最大尝试次数，不展示广告
        }
        Log.i("TEST","测试展示");

        return true; // 否则，展示广告
    }

    @Override
    protected void navigateToMain() {
        // The second and later calls do nothing, so finish runs only once.
        if (splashDone) {
            return;
        }
        splashDone = true;
        finish(); //关掉广告页 让下面的activity显示
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showSplashAd();
    }

    @Override
    protected boolean isAdPreloadEnabled() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
