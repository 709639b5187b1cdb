package com.bytedance.sdk.openadsdk;

/**
 * The Pangle/CSJ ad SDK stand-in's full-screen video ad (the real SDK cannot be had here).
 */
final class StubFullScreenVideoAd extends StubBiddingAd implements TTFullScreenVideoAd {

    StubFullScreenVideoAd(AdSlot slot, int price) {
        super("fullscreen", slot.getCodeId(), price);
    }
}
