package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The Pangle/CSJ ad SDK stand-in's splash ad (the real SDK cannot be had here). Its view is a
 * plain FrameLayout; setting the splash listener plays it through on the main looper, and a tap on
 * the view is a click. A click on a download ad (see StubSupport.interactionType) also plays the
 * download through to the download listener.
 */
final class StubSplashAd extends StubBiddingAd implements CSJSplashAd {

    /** Close type passed with every stand-in close. */
    static final int CLOSE_TYPE = 1;

    private final Context context;
    private View view;
    private TTAppDownloadListener downloadListener;

    StubSplashAd(Context context, AdSlot slot, int price) {
        super("splash", slot.getCodeId(), price);
        this.context = context;
    }

    @Override
    public View getSplashView() {
        if (view == null) {
            view = new FrameLayout(context);
        }
        return view;
    }

    @Override
    public int getInteractionType() {
        return StubSupport.interactionType(codeId);
    }

    @Override
    public void setSplashAdListener(final SplashAdListener listener) {
        if (listener == null) {
            return;
        }
        getSplashView().setOnClickListener(v -> {
            listener.onSplashAdClick(StubSplashAd.this);
            if (getInteractionType() == StubSupport.INTERACTION_DOWNLOAD) {
                StubSupport.playDownload(downloadListener, codeId);
            }
        });
        StubSupport.post(new Runnable() {
            @Override
            public void run() {
                listener.onSplashAdShow(StubSplashAd.this);
                listener.onSplashAdClose(StubSplashAd.this, CLOSE_TYPE);
            }
        });
    }

    @Override
    public void setDownloadListener(TTAppDownloadListener listener) {
        log("setDownloadListener");
        downloadListener = listener;
    }
}
