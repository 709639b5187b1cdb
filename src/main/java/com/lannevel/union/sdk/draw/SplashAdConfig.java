/*
 * Bundles counters, video listeners, a backup callback and identifying fields into one mutable
 * holder built through a Builder. create supplies fresh zeroed counters and builds; build copies
 * each Builder field by reference, so counters and listeners end up shared rather than duplicated.
 */
package com.lannevel.union.sdk.draw;

import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.waterfall.BackupAdCallback;

import java.util.concurrent.atomic.AtomicInteger;

public final class SplashAdConfig {
    /**
     * AtomicInteger lets the count be incremented atomically from any thread.
     */
    public AtomicInteger clickCount;
    public AtomicInteger showCount;
    public UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener;
    public UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener;
    /**
     * Stays 1 when made through create, which never sets it, and through a Builder left at its
     * default.
     */
    public int adType;
    public BackupAdCallback slot;
    public String adId;
    public boolean isBuff;

    public static SplashAdConfig create(boolean isBuff, UnionRewardVideoAd.UnionRewardVideoAdListener rewardVideoAdListener,
                                        UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenVideoAdListener,
                                        BackupAdCallback backupAdCallback, String adId) {
        SplashAdConfig.Builder builder = new SplashAdConfig.Builder();
        // Without these, a Builder used directly leaves both counters null.
        builder.clickCount = new AtomicInteger(0);
        builder.showCount = new AtomicInteger(0);
        builder.rewardListener = rewardVideoAdListener;
        builder.fullScreenListener = fullScreenVideoAdListener;
        builder.isBuff = isBuff;
        builder.slot = backupAdCallback;
        builder.adId = adId;
        return builder.build();
    }

    public static final class Builder {
        public AtomicInteger clickCount;
        public AtomicInteger showCount;
        public int adType = 1;
        public BackupAdCallback slot;
        public UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener;
        public UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener;
        public boolean isBuff;
        public String adId;

        /**
         * Calling build twice on one Builder yields two configs that share the same counters, so a
         * click counted through one is seen by both.
         */
        public final SplashAdConfig build() {
            SplashAdConfig config = new SplashAdConfig();
            config.clickCount = clickCount;
            config.showCount = showCount;
            config.adType = adType;
            config.rewardListener = rewardListener;
            config.slot = slot;
            config.adId = adId;
            config.isBuff = isBuff;
            config.fullScreenListener = fullScreenListener;
            return config;
        }
    }
}
