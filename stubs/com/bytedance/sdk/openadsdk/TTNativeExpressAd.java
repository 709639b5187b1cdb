package com.bytedance.sdk.openadsdk;

import android.view.View;

import java.util.Map;

/**
 * Stand-in for the Pangle/CSJ ad SDK's template (express) ad (the real SDK cannot be had here).
 * render() plays the ad through on the main looper: render success, show, video load, start and
 * complete.
 */
public interface TTNativeExpressAd {

    View getExpressAdView();

    void render();

    void destroy();

    void setCanInterruptVideoPlay(boolean canInterrupt);

    void setExpressInteractionListener(ExpressAdInteractionListener listener);

    void setVideoAdListener(ExpressVideoAdListener listener);

    void setDownloadListener(TTAppDownloadListener listener);

    int getInteractionType();

    /** The app a download ad (interaction type 4) installs; null when the fill names none. */
    String getAppPackage();

    String getAppName();

    /** "price" holds the fill price (Integer). */
    Map<String, Object> getMediaExtraInfo();

    void win(Double price);

    void loss(Double price, String reason, String winBidder);

    void setPrice(Double price);

    interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onClickRetry();
    }
}
