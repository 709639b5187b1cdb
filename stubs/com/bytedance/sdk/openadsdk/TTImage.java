package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle/CSJ ad SDK's ad image (the real SDK cannot be had here).
 * Stand-in ads carry no image, so none is handed out.
 */
public interface TTImage {
    String getImageUrl();
}
