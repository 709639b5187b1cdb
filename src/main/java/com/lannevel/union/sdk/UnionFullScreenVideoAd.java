/*
 * Contract for one loaded full-screen video ad: ad info, validity, price and a settable listener
 * for show, bar click, close, completion and reward checks. Its load listener delivers a single
 * ad, not a list.
 */
package com.lannevel.union.sdk;

import com.lannevel.union.sdk.draw.AdInfo;

/**
 * 全屏视频广告
 */
public interface UnionFullScreenVideoAd {
    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    boolean isValid();

    String getCpm();

    FullScreenVideoAdInteractionListener getAdInteractionListener();

    void setAdInteractionListener(FullScreenVideoAdInteractionListener listener);

    interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onRewardVerify(boolean verify, int amount, String name);
    }

    interface UnionFullScreenVideoAdListener {
        void onError(int code, String msg);

        void onLoad(UnionFullScreenVideoAd ad);
    }
}
