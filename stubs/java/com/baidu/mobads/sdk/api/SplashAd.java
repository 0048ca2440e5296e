/* Stand-in for the Baidu Mobads SDK (never rebuilt): there is no ad, so loadAndShow reports
 * onAdFailed on the main thread, as the SDK does on a device where no ad can be served. */
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAd {
    static final String NO_AD = "no ad: ad service unavailable";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SplashInteractionListener listener;

    public SplashAd(Context context, String adPlaceId, RequestParameters parameters,
                    SplashInteractionListener listener) {
        this.listener = listener;
    }

    public void loadAndShow(ViewGroup container) {
        if (listener != null) {
            handler.post(() -> listener.onAdFailed(NO_AD));
        }
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
