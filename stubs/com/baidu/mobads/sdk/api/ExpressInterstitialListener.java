package com.baidu.mobads.sdk.api;

/**
 * Stand-in for the Baidu ad SDK's interstitial listener; the real SDK cannot be had here.
 * Holds exactly the callbacks that SspAdManager overrides.
 */
public interface ExpressInterstitialListener {

    void onADLoaded();

    void onAdCacheFailed();

    void onAdClick();

    void onADExposed();

    void onADExposureFailed();

    void onAdClose();

    void onAdFailed(int code, String message);

    void onAdCacheSuccess();

    void onNoAd(int code, String message);

    void onLpClosed();

    void onVideoDownloadSuccess();

    void onVideoDownloadFailed();
}
