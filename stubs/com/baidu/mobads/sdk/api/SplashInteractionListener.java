package com.baidu.mobads.sdk.api;

/**
 * Stand-in for the Baidu ad SDK's splash listener; the real SDK cannot be had here.
 * Holds exactly the callbacks that SspAdManager overrides.
 */
public interface SplashInteractionListener {

    void onADLoaded();

    void onAdCacheFailed();

    void onAdCacheSuccess();

    void onAdFailed(String message);

    void onLpClosed();

    void onAdDismissed();

    void onAdPresent();

    void onAdClick();
}
