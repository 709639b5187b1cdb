/*
 * Contract for one loaded reward video: ad info, validity, price, cache time and a settable
 * listener for show, click, close, completion, error, skip and reward checks. Its load listener
 * delivers a single ad.
 */
package com.lannevel.union.sdk;

import com.lannevel.union.sdk.draw.AdInfo;

/**
 * 激励视频广告
 */
public interface UnionRewardVideoAd {
    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    boolean isValid();

    String getCpm();

    String getCacheTime();

    RewardAdInteractionListener getAdInteractionListener();

    void setAdInteractionListener(RewardAdInteractionListener listener);

    interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean verify, int amount, String name);

        void onSkippedVideo();
    }

    interface UnionRewardVideoAdListener {
        void onError(int code, String msg);

        void onLoad(UnionRewardVideoAd ad);
    }
}
