package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the Kuaishou ad SDK's draw video ad; the real SDK cannot be had here.
 * Made by KsLoadManager on a fill. getDrawView gives one plain FrameLayout per ad; once it is
 * attached to a window the ad plays through on the main looper (show, video start, video end)
 * to the interaction listener set at that time.
 */
public class KsDrawAd {

    private final long posId;
    private final Context appContext;
    private View drawView;
    private AdInteractionListener listener;

    KsDrawAd(long posId, Context appContext) {
        this.posId = posId;
        this.appContext = appContext;
    }

    /** In milliseconds (StubAd.videoMillis). */
    public int getVideoDuration() {
        return StubAd.videoMillis(posId);
    }

    public View getDrawView(Context context) {
        if (drawView == null) {
            drawView = new FrameLayout(context != null ? context : appContext);
            KsLoadManager.playOnAttach(drawView, () -> {
                if (listener != null) {
                    listener.onAdShow();
                    listener.onVideoPlayStart();
                    listener.onVideoPlayEnd();
                }
            });
        }
        return drawView;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public interface AdInteractionListener {

        void onAdClicked();

        void onAdShow();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayEnd();

        void onVideoPlayError();
    }
}
