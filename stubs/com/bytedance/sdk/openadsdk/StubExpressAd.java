/*
 * One view is made on first use and reused, so render and getExpressAdView always hand back the
 * same FrameLayout.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The Pangle/CSJ ad SDK stand-in's template ad (the real SDK cannot be had here). Its view is a
 * plain FrameLayout; render() plays it through on the main looper, and a click on it goes to the
 * listener (and plays the download through on a download ad).
 */
final class StubExpressAd extends StubBiddingAd implements TTNativeExpressAd {

    private final Context context;
    private final float width;
    private final float height;
    private View view;
    private ExpressAdInteractionListener interactionListener;
    private ExpressVideoAdListener videoListener;
    private TTAppDownloadListener downloadListener;

    StubExpressAd(Context context, AdSlot slot, int price) {
        super("express", slot.getCodeId(), price);
        this.context = context;
        this.width = slot.expressWidth;
        this.height = slot.expressHeight;
    }

    @Override
    public View getExpressAdView() {
        if (view == null) {
            view = new FrameLayout(context);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    log("click");
                    if (interactionListener != null) {
                        interactionListener.onAdClicked(v, getInteractionType());
                    }
                    if (getInteractionType() == StubSupport.INTERACTION_DOWNLOAD) {
                        StubSupport.playDownload(downloadListener, codeId);
                    }
                }
            });
        }
        return view;
    }

    @Override
    public void render() {
        StubSupport.post(new Runnable() {
            @Override
            public void run() {
                View adView = getExpressAdView();
                if (interactionListener != null) {
                    interactionListener.onRenderSuccess(adView, width, height);
                    interactionListener.onAdShow(adView, StubSupport.INTERACTION_TYPE);
                }
                // The whole video plays out at once (load, start, complete) with no real playback
                // or timing.
                if (videoListener != null) {
                    videoListener.onVideoLoad();
                    videoListener.onVideoAdStartPlay();
                    videoListener.onVideoAdComplete();
                }
            }
        });
    }

    @Override
    public void destroy() {
        // Only logs: the view and listeners stay as they were, where the real SDK releases the ad.
        log("destroy");
    }

    @Override
    public void setCanInterruptVideoPlay(boolean canInterrupt) {
        log("setCanInterruptVideoPlay " + canInterrupt);
    }

    @Override
    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        interactionListener = listener;
    }

    @Override
    public void setVideoAdListener(ExpressVideoAdListener listener) {
        videoListener = listener;
    }

    @Override
    public void setDownloadListener(TTAppDownloadListener listener) {
        log("setDownloadListener");
        downloadListener = listener;
    }

    @Override
    public int getInteractionType() {
        return StubSupport.interactionType(codeId);
    }
}
