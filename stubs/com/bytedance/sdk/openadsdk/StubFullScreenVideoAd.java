package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/**
 * The Pangle/CSJ ad SDK stand-in's full-screen video ad (the real SDK cannot be had here).
 */
final class StubFullScreenVideoAd extends StubBiddingAd implements TTFullScreenVideoAd {

    StubFullScreenVideoAd(AdSlot slot, int price) {
        super("fullscreen", slot.getCodeId(), price);
    }

    private FullScreenVideoAdInteractionListener listener;

    @Override
    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void showFullScreenVideoAd(Activity activity) {
        play(listener, () -> {
            listener.onAdShow();
            listener.onVideoComplete();
            listener.onAdClose();
        });
    }
}
