package com.bytedance.sdk.openadsdk;

import android.view.View;

import java.util.Map;

/**
 * Stand-in for the Pangle/CSJ ad SDK's splash ad (the real SDK cannot be had here).
 * Setting the splash listener plays the ad through on the main looper: show, then close.
 */
public interface CSJSplashAd {

    View getSplashView();

    int getInteractionType();

    /** The app a download ad (interaction type 4) installs; null when the fill names none. */
    String getAppPackage();

    String getAppName();

    void setSplashAdListener(SplashAdListener listener);

    void setDownloadListener(TTAppDownloadListener listener);

    /** "price" holds the fill price (Integer). */
    Map<String, Object> getMediaExtraInfo();

    void win(Double price);

    void loss(Double price, String reason, String winBidder);

    void setPrice(Double price);

    interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }
}
