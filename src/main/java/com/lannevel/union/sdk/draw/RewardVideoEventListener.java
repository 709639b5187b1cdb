package com.lannevel.union.sdk.draw;

import com.qq.e.ads.rewardvideo.RewardVideoADListener;

/**
 * GDT激励视频回调：carries the wrapper that the loader fills with the RewardVideoAD it creates with
 * this listener, and whether the ad was clicked.
 */
public abstract class RewardVideoEventListener implements RewardVideoADListener {
    public RewardVideoAdImpl rewardAdImpl = new RewardVideoAdImpl("gdt");
    public boolean isClick;
}
