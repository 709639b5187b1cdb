package com.kwad.sdk.api;

import android.app.Activity;

/**
 * Stand-in for the Kuaishou ad SDK's full-screen video ad; the real SDK cannot be had here.
 * Made by KsLoadManager on a fill, priced from the load; bid notices are logged. A show plays
 * through on the main looper: start, play end, dismiss.
 */
public class KsFullScreenVideoAd extends StubAd {

    KsFullScreenVideoAd(long posId, int ecpm) {
        super(posId, ecpm);
    }

    private FullScreenVideoAdInteractionListener listener;

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        play(listener, () -> {
            listener.onVideoPlayStart();
            listener.onVideoPlayEnd();
            listener.onPageDismiss();
        });
    }

    /** The play callbacks FullScreenVideoAdImpl relays. */
    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayEnd();

        void onVideoPlayStart();
    }
}
