/* Stand-in for the Baidu Mobads SDK (never rebuilt): there is no ad, so load reports onNoAd on the
 * main thread and nothing is ever shown. */
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ExpressInterstitialAd {
    private static final int ERROR_NO_AD = 3040001;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ExpressInterstitialListener listener;

    public interface InterAdDownloadWindowListener {
        void adDownloadWindowShow();

        void adDownloadWindowClose();

        void onADPermissionShow();

        void onADPermissionClose();

        void onADPrivacyClick();

        void onADPrivacyClose();
    }

    public ExpressInterstitialAd(Context context, String adPlaceId) {
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is ignored in this stub, so its download-window callbacks never fire; the SDK
     * keeps it and calls it around its download dialogs.
     */
    public void setDownloadListener(InterAdDownloadWindowListener listener) {
    }

    public void setDialogFrame(boolean useDialogFrame) {
    }

    public void load() {
        ExpressInterstitialListener l = listener;
        if (l != null) {
            handler.post(() -> l.onNoAd(ERROR_NO_AD, SplashAd.NO_AD));
        }
    }

    /** Nothing was loaded, so there is nothing to show. */
    public void show(Activity activity) {
    }

    public String getECPMLevel() {
        return "";
    }
}
