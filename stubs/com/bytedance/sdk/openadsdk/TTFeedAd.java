package com.bytedance.sdk.openadsdk;

import android.view.View;

/**
 * Stand-in for the Pangle/CSJ ad SDK's self-render feed ad (the real SDK cannot be had here).
 */
public interface TTFeedAd extends TTNativeAd {

    View getAdView();

    /** No image: stand-in ads carry none. */
    TTImage getVideoCoverImage();

    /** In seconds. */
    double getVideoDuration();

    void setVideoAdListener(VideoAdListener listener);

    interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onVideoAdComplete(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);
    }
}
