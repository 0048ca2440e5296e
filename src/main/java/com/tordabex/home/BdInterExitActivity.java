/*
 * Shows a Baidu SDK express interstitial ad as soon as the activity is created. onCreate sets the
 * layout and calls loadInterstitialAd, which builds the ad, attaches a load listener and a
 * download-window listener, and then requests the ad. onADLoaded is the one callback that acts: it
 * shows the ad over this activity and sets interstitialShown. Every other callback in both
 * listeners only writes a log line.
 */
package com.tordabex.home;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.tordabex.home.Utils.AdSettings;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.wl.tkmanager.R;

public class BdInterExitActivity extends AppCompatActivity {

    private boolean interstitialShown = false; // 标记是否已经展示过插屏广告

    private void loadInterstitialAd() {
        // The ad object is built with the application context and the slot id from the bd_inter_ad
        // string resource, while show() later receives the activity itself as the host.
        ExpressInterstitialAd expressInterstitialAd = new ExpressInterstitialAd(this.getApplicationContext(),getString(R.string.bd_inter_ad));
        ExpressInterstitialListener expressInterstitialListener = new ExpressInterstitialListener() {
            // A missing ad or a failed load is only logged; no retry is made, and the activity
            // stays on its own layout.
            @Override
            public void onNoAd(int errorCode, String reason) {
                Log.e("测试==BdInterExitActivity", "onNoAd reason:"+reason+"errorCode:"+errorCode);
            }

            @Override
            public void onAdFailed(int errorCode, String reason) {
                Log.e("测试==BdInterExitActivity", "onLoadFail reason:" +reason+"errorCode:"+errorCode);
            }

            @Override
            public void onADLoaded() {
                Log.e("测试==BdInterExitActivity", "onADLoaded");
                if (expressInterstitialAd != null) {
                    interstitialShown = true;
                    // The eCPM level is read only for this log line and does not decide whether
                    // the ad is shown.
                    Log.e("测试==BdInterExitActivity", "ecpm="+expressInterstitialAd.getECPMLevel());
                    expressInterstitialAd.show(BdInterExitActivity.this);
                }
            }

            @Override
            public void onAdClose() {
                Log.e("测试==BdInterExitActivity", "onAdClose");
            }

            @Override
            public void onAdClick() {
                Log.e("测试==BdInterExitActivity", "onAdClick");
            }

            @Override
            public void onLpClosed() {
                Log.e("测试==BdInterExitActivity", "onLpClosed");
            }

            @Override
            public void onADExposed() {
                Log.e("测试==BdInterExitActivity", "onADExposed");
            }

            @Override
            public void onADExposureFailed() {
                Log.e("测试==BdInterExitActivity", "onADExposureFailed");
            }

            @Override
            public void onVideoDownloadSuccess() {
                Log.e("测试==BdInterExitActivity", "onVideoDownloadSuccess");
            }

            @Override
            public void onVideoDownloadFailed() {
                Log.e("测试==BdInterExitActivity", "onVideoDownloadFailed");
            }
        };
        // All download-window and privacy callbacks only log, so these dialogs have no effect on
        // this activity's flow.
        ExpressInterstitialAd.InterAdDownloadWindowListener downloadWindowListener = new ExpressInterstitialAd.InterAdDownloadWindowListener() {
            @Override
            public void adDownloadWindowShow() {
                Log.e("测试==BdInterExitActivity", "adDownloadWindowShow");
            }

            @Override
            public void adDownloadWindowClose() {
                Log.e("测试==BdInterExitActivity", "adDownloadWindowClose");
            }

            @Override
            public void onADPermissionShow() {
                Log.e("测试==BdInterExitActivity", "onADPermissionShow");
            }

            @Override
            public void onADPermissionClose() {
                Log.e("测试==BdInterExitActivity", "onADPermissionClose");
            }

            @Override
            public void onADPrivacyClose() {
                Log.e("测试==BdInterExitActivity", "onADPrivacyClose");
            }

            @Override
            public void onADPrivacyClick() {
                Log.e("测试==BdInterExitActivity", "onADPrivacyClick");
            }
        };
        // Both listeners and the dialog-frame option are set before load() is called, so the
        // request's callbacks find them in place. The frame flag comes from the
        // interstitial_download setting, which defaults to false when unset.
        expressInterstitialAd.setLoadListener(expressInterstitialListener);
        expressInterstitialAd.setDownloadListener(downloadWindowListener);
        expressInterstitialAd.setDialogFrame(AdSettings.getInstance().getFlag("interstitial_download", false));
        expressInterstitialAd.load();// 发起广告请求
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bd_inter_exit);
        // Each creation of the activity issues one new request, so a recreated activity, such as
        // after rotation, loads and shows an ad again.
        loadInterstitialAd();
    }

}
