package com.kwad.sdk.api;

import android.app.Activity;

/**
 * Stand-in for the Kuaishou ad SDK's interstitial ad; the real SDK cannot be had here.
 * Made by KsLoadManager on a fill, priced from the load; bid notices are logged. A show plays
 * through on the main looper: show, close.
 */
public class KsInterstitialAd extends StubAd {

    KsInterstitialAd(long posId, int ecpm) {
        super(posId, ecpm);
    }

    private AdInteractionListener listener;

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        play(listener, () -> {
            listener.onAdShow();
            listener.onAdClosed();
        });
    }

    /** The callbacks InteractionAdWrapper relays. */
    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClosed();
    }
}
