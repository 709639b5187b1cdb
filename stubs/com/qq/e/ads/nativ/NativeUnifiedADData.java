package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.StubSupport;

import java.util.List;

/**
 * Stand-in for the GDT ad SDK's self-render native ad (a video ad with no image: a landing-page
 * ad, or an app ad when StubSupport.appInfo gives its app); the real SDK cannot be had here.
 * bindAdToView makes the given views report clicks and plays the exposure; bindMediaView plays
 * the video through (loaded, start, completed). Both answer on the main looper.
 */
public class NativeUnifiedADData {

    private final String unitId;
    private NativeADEventListener eventListener;
    private NativeADMediaListener mediaListener;

    NativeUnifiedADData(String unitId) {
        this.unitId = unitId;
    }

    public String getTitle() {
        return "ad " + unitId;
    }

    public NativeUnifiedADAppMiitInfo getAppMiitInfo() {
        return StubSupport.appInfo(unitId);
    }

    public boolean isAppAd() {
        return getAppMiitInfo() != null;
    }

    /** In milliseconds. */
    public int getVideoDuration() {
        return StubSupport.videoMillis(unitId);
    }

    public String getIconUrl() {
        return "";
    }

    /** 2 is a video ad. */
    public int getAdPatternType() {
        return 2;
    }

    public int getAppStatus() {
        return 0;
    }

    public int getProgress() {
        return 0;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.eventListener = listener;
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params,
                             List<View> clickViews, List<View> creativeViews) {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null) {
                    eventListener.onADClicked();
                }
            }
        };
        if (clickViews != null) {
            for (View v : clickViews) {
                v.setOnClickListener(click);
            }
        }
        if (creativeViews != null) {
            for (View v : creativeViews) {
                v.setOnClickListener(click);
            }
        }
        StubSupport.post(() -> {
            if (eventListener != null) {
                eventListener.onADExposed();
            }
        });
    }

    public void bindMediaView(MediaView mediaView, VideoOption option, final NativeADMediaListener listener) {
        mediaListener = listener;
        StubSupport.post(() -> {
            listener.onVideoLoaded(getVideoDuration());
            listener.onVideoStart();
            listener.onVideoCompleted();
        });
    }

    public void resume() {
        StubSupport.log("native resume unitId=" + unitId);
    }

    public void destroy() {
        StubSupport.log("native destroy unitId=" + unitId);
    }
}
