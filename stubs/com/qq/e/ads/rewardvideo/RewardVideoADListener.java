package com.qq.e.ads.rewardvideo;

import com.qq.e.comm.util.AdError;

import java.util.Map;

/**
 * Stand-in for the GDT ad SDK's reward video listener; the real SDK cannot be had here.
 * Holds exactly the callbacks that GdtAdLoader's RewardVideoEventListener overrides.
 */
public interface RewardVideoADListener {

    void onADLoad();

    void onVideoCached();

    void onADShow();

    void onADExpose();

    void onADClose();

    void onADClick();

    void onVideoComplete();

    void onReward(Map<String, Object> map);

    void onError(AdError error);
}
