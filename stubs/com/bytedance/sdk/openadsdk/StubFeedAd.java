/*
 * Imitates a self-render feed and draw ad with fixed answers for its text, images and video
 * length, and an empty FrameLayout as its view, built on first request. Registering views binds
 * click handlers and posts a play-through: show, then video load, start and complete.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * The Pangle/CSJ ad SDK stand-in's self-render feed and draw ad (the real SDK cannot be had
 * here). Its title is the unit id, its video view a plain FrameLayout; registering views plays it
 * through on the main looper. A click on a download ad (see StubSupport.interactionType) also
 * plays the download through to the download listener.
 */
final class StubFeedAd implements TTDrawFeedAd {

    /** Length of every stand-in video, in seconds. */
    static final double VIDEO_SECONDS = 15.0;

    private final Context context;
    private final String codeId;
    private View adView;
    private VideoAdListener videoListener;
    private TTAppDownloadListener downloadListener;

    StubFeedAd(Context context, AdSlot slot) {
        this.context = context;
        this.codeId = slot.getCodeId();
    }

    @Override
    public String getTitle() {
        // The unit id stands in as the title, where the real ad gives its creative's title.
        return codeId;
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public String getButtonText() {
        return "";
    }

    @Override
    public TTImage getIcon() {
        return null;
    }

    @Override
    public Bitmap getAdLogo() {
        return null;
    }

    @Override
    public int getInteractionType() {
        return StubSupport.interactionType(codeId);
    }

    @Override
    public String getAppPackage() {
        return StubSupport.app(codeId, "package");
    }

    @Override
    public String getAppName() {
        return StubSupport.app(codeId, "appname");
    }

    @Override
    public View getAdView() {
        if (adView == null) {
            adView = new FrameLayout(context);
        }
        return adView;
    }

    @Override
    public TTImage getVideoCoverImage() {
        return null;
    }

    @Override
    public double getVideoDuration() {
        return VIDEO_SECONDS;
    }

    @Override
    public void setCanInterruptVideoPlay(boolean canInterrupt) {
        log("setCanInterruptVideoPlay " + canInterrupt);
    }

    @Override
    public void setVideoAdListener(VideoAdListener listener) {
        videoListener = listener;
    }

    @Override
    public void setDownloadListener(TTAppDownloadListener listener) {
        log("setDownloadListener");
        downloadListener = listener;
    }

    @Override
    public void destroy() {
        log("destroy");
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, final AdInteractionListener listener) {
        bindClicks(clickViews, listener, false);
        bindClicks(creativeViews, listener, true);
        StubSupport.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow(StubFeedAd.this);
                }
                if (videoListener != null) {
                    videoListener.onVideoLoad(StubFeedAd.this);
                    videoListener.onVideoAdStartPlay(StubFeedAd.this);
                    videoListener.onVideoAdComplete(StubFeedAd.this);
                }
            }
        });
    }

    private void bindClicks(List<View> views, final AdInteractionListener listener, final boolean creative) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view == null) {
                continue;
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    log(creative ? "creative click" : "click");
                    if (getInteractionType() == StubSupport.INTERACTION_DOWNLOAD) {
                        StubSupport.playDownload(downloadListener, codeId);
                    }
                    if (listener == null) {
                        return;
                    }
                    if (creative) {
                        listener.onAdCreativeClick(v, StubFeedAd.this);
                    } else {
                        listener.onAdClicked(v, StubFeedAd.this);
                    }
                }
            });
        }
    }

    private void log(String msg) {
        StubSupport.log("feed " + codeId + " " + msg);
    }
}
