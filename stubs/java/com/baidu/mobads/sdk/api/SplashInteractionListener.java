/* Stand-in for the Baidu Mobads SDK (never rebuilt): splash ad callbacks. */
package com.baidu.mobads.sdk.api;

public interface SplashInteractionListener {
    void onADLoaded();

    void onAdClick();

    void onAdDismissed();

    void onAdPresent();

    void onAdCacheSuccess();

    void onAdCacheFailed();

    void onAdFailed(String reason);

    void onLpClosed();
}
