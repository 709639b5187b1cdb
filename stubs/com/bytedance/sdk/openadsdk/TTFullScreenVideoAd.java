package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import java.util.Map;

/**
 * Stand-in for the Pangle/CSJ ad SDK's full-screen video ad (the real SDK cannot be had here).
 */
public interface TTFullScreenVideoAd {

    /** "price" holds the fill price (Integer). */
    Map<String, Object> getMediaExtraInfo();

    void win(Double price);

    void loss(Double price, String reason, String winBidder);

    void setPrice(Double price);

    void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener);

    /** Plays the ad: show, video complete, close, each posted to the main looper. */
    void showFullScreenVideoAd(Activity activity);

    /** The play callbacks FullScreenVideoAdImpl and InteractionAdWrapper relay. */
    interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();
    }
}
