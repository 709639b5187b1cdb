package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/**
 * The Pangle/CSJ ad SDK stand-in's reward video ad (the real SDK cannot be had here).
 */
final class StubRewardVideoAd extends StubBiddingAd implements TTRewardVideoAd {

    StubRewardVideoAd(AdSlot slot, int price) {
        super("reward", slot.getCodeId(), price);
    }

    private RewardAdInteractionListener listener;

    @Override
    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
        play(listener, () -> {
            listener.onAdShow();
            listener.onVideoComplete();
            listener.onRewardVerify(true, 0, "", 0, "");
            listener.onAdClose();
        });
    }
}
