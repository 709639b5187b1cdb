package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle/CSJ ad SDK's load type (the real SDK cannot be had here).
 */
public enum TTAdLoadType {
    PRELOAD,
    LOAD
}
