package com.bytedance.sdk.openadsdk;

/**
 * The Pangle/CSJ ad SDK stand-in's reward video ad (the real SDK cannot be had here).
 */
final class StubRewardVideoAd extends StubBiddingAd implements TTRewardVideoAd {

    StubRewardVideoAd(AdSlot slot, int price) {
        super("reward", slot.getCodeId(), price);
    }
}
