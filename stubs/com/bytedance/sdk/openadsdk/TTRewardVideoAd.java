package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import java.util.Map;

/**
 * Stand-in for the Pangle/CSJ ad SDK's reward video ad (the real SDK cannot be had here).
 */
public interface TTRewardVideoAd {

    /** "price" holds the fill price (Integer). */
    Map<String, Object> getMediaExtraInfo();

    void win(Double price);

    void loss(Double price, String reason, String winBidder);

    void setPrice(Double price);

    void setRewardAdInteractionListener(RewardAdInteractionListener listener);

    /** Plays the ad: show, video complete, reward verify, close, each posted to the main looper. */
    void showRewardVideoAd(Activity activity);

    /** The play callbacks RewardVideoAdImpl relays. */
    interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }
}
