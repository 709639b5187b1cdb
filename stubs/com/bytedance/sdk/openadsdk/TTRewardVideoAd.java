package com.bytedance.sdk.openadsdk;

import java.util.Map;

/**
 * Stand-in for the Pangle/CSJ ad SDK's reward video ad (the real SDK cannot be had here).
 */
public interface TTRewardVideoAd {

    /** "price" holds the fill price (Integer). */
    Map<String, Object> getMediaExtraInfo();

    void win(Double price);

    void loss(Double price, String reason, String winBidder);

    void setPrice(Double price);
}
