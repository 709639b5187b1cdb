package com.lannevel.union.sdk.adcache;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.draw.AdInfo;

import java.util.List;
import java.util.Map;

/**
 * After a video ad has been played and closed, takes it out of every cache of its slot, so the
 * slot's next request loads a fresh one instead of showing it again.
 */
public final class AdPlayTracker {

    private AdPlayTracker() {
    }

    public static void preloadNextVideo(AdInfo adInfo) {
        trackClose(adInfo);
    }

    public static void trackClose(AdInfo adInfo) {
        if (adInfo == null) {
            return;
        }
        int removed = 0;
        for (Map<Long, List<UnionRewardVideoAd>> cache : rewardCaches()) {
            List<UnionRewardVideoAd> list = cache.get(adInfo.slotId);
            if (list != null) {
                for (UnionRewardVideoAd ad : list) {
                    if (ad.getAdInfo() == adInfo && list.remove(ad)) {
                        removed++;
                    }
                }
            }
        }
        for (UnionRewardVideoAd ad : AdCache.vivoWaterfallCache) {
            if (ad.getAdInfo() == adInfo && AdCache.vivoWaterfallCache.remove(ad)) {
                removed++;
            }
        }
        for (Map<Long, List<UnionFullScreenVideoAd>> cache : fullScreenCaches()) {
            List<UnionFullScreenVideoAd> list = cache.get(adInfo.slotId);
            if (list != null) {
                for (UnionFullScreenVideoAd ad : list) {
                    if (ad.getAdInfo() == adInfo && list.remove(ad)) {
                        removed++;
                    }
                }
            }
        }
        BLogger.d("UAD_LOG", "played ad closed slotId=" + adInfo.slotId + " removed from caches: " + removed);
    }

    @SuppressWarnings("unchecked")
    private static Map<Long, List<UnionRewardVideoAd>>[] rewardCaches() {
        return new Map[]{AdCache.rewardCache, AdCache.highestRewardCache, AdCache.biddingCache, AdCache.timedBiddingCache,
                AdCache.spareCache, AdCache.auxiliaryCache, AdCache.backupCache, AdCache.slotCache, AdCache.highPriceCache};
    }

    @SuppressWarnings("unchecked")
    private static Map<Long, List<UnionFullScreenVideoAd>>[] fullScreenCaches() {
        return new Map[]{AdCache.fullScreenCache, AdCache.fullScreenBiddingCache};
    }
}
