/*
 * Answers two questions for the loaders, with no state of its own: is a network ad object just
 * loaded already wrapped in one of the slot's AdCache lists, and did a play last long enough for
 * the reward. Each public lookup turns its argument into a Match that checks whether a cached
 * wrapper's field holds that exact object, then hands it to holds along with a fixed set of cache
 * maps. Reward lookups go through holdsReward and full-screen ones through holdsFullScreen. The
 * gdt interstitial lookup also scans the interaction caches.
 */
package com.lannevel.union.sdk.adcache;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.draw.AdInfo;
import com.lannevel.union.sdk.draw.FullScreenVideoAdImpl;
import com.lannevel.union.sdk.draw.RewardVideoAdImpl;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

import java.util.List;
import java.util.Map;

/**
 * Cache checks made while loading: whether a freshly loaded ad is one the slot already holds, and
 * whether a full-screen play earned its reward.
 */
public final class AdCacheChecker {
    /** Play time that earns the reward when the ad names none. */
    private static final long DEFAULT_REWARD_MILLIS = 30 * 1000;

    private AdCacheChecker() {
    }

    /**
     * A test on one cached element. Every lambda given here compares by reference (==), so an
     * equal but distinct ad object does not count.
     */
    private interface Match<T> {
        boolean same(T cached);
    }

    /**
     * Scans the caches in the order given and stops at the first non-null element that matches. A
     * cache with no list for the slot is skipped, and if nothing matches or no cache is passed,
     * the result is false.
     */
    @SafeVarargs
    private static <T> boolean holds(long slotId, Match<T> match, Map<Long, List<T>>... caches) {
        for (Map<Long, List<T>> cache : caches) {
            List<T> list = cache.get(slotId);
            if (list == null) {
                continue;
            }
            for (T cached : list) {
                if (cached != null && match.same(cached)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Searches the four reward caches. Their order changes only how soon a match is found, not the
     * result.
     */
    @SuppressWarnings("unchecked")
    private static boolean holdsReward(long slotId, Match<UnionRewardVideoAd> match) {
        return holds(slotId, match, AdCache.rewardCache, AdCache.biddingCache, AdCache.timedBiddingCache, AdCache.highestRewardCache);
    }

    @SuppressWarnings("unchecked")
    private static boolean holdsFullScreen(long slotId, Match<UnionFullScreenVideoAd> match) {
        return holds(slotId, match, AdCache.fullScreenCache, AdCache.fullScreenBiddingCache);
    }

    public static boolean hasSameRewardMaterial(long slotId, final RewardVideoAD ad) {
        // A null ad returns false before any scan; otherwise a wrapper whose rewardVideoAD field
        // is null would match it.
        return ad != null && holdsReward(slotId, cached -> cached instanceof RewardVideoAdImpl && ((RewardVideoAdImpl) cached).rewardVideoAD == ad);
    }

    public static boolean hasSameRewardMaterial(long slotId, final TTRewardVideoAd ad) {
        return ad != null && holdsReward(slotId, cached -> cached instanceof RewardVideoAdImpl && ((RewardVideoAdImpl) cached).ttAd == ad);
    }

    public static boolean hasSameRewardMaterial(long slotId, final KsRewardVideoAd ad) {
        return ad != null && holdsReward(slotId, cached -> cached instanceof RewardVideoAdImpl && ((RewardVideoAdImpl) cached).ksRewardVideoAd == ad);
    }

    @SuppressWarnings("unchecked")
    public static boolean hasSameMaterial(long slotId, final UnifiedInterstitialAD ad) {
        // A gdt interstitial may be cached either as a full-screen wrapper or as an interaction
        // ad, so both groups are searched. The cast fixes the lambda's type for the generic holds.
        return ad != null && (holdsFullScreen(slotId, cached -> cached instanceof FullScreenVideoAdImpl && ((FullScreenVideoAdImpl) cached).interstitialAd == ad)
                || holds(slotId, (Match<UnionInteractionAd>) cached -> cached.getUnifiedInterstitialAD() == ad, AdCache.interactionCache, AdCache.interactionBiddingCache));
    }

    public static boolean hasSameFullScreenMaterial(long slotId, final KsFullScreenVideoAd ad) {
        return ad != null && holdsFullScreen(slotId, cached -> cached instanceof FullScreenVideoAdImpl && ((FullScreenVideoAdImpl) cached).ksFullScreenVideoAd == ad);
    }

    public static boolean hasSameFullScreenMaterial(long slotId, final TTFullScreenVideoAd ad) {
        return ad != null && holdsFullScreen(slotId, cached -> cached instanceof FullScreenVideoAdImpl && ((FullScreenVideoAdImpl) cached).ttAd == ad);
    }

    /**
     * A full-screen play earns the reward once it lasted the ad's reward duration, or 30 seconds
     * when the ad names none.
     */
    public static boolean checkReward(AdInfo adInfo, long playMillis) {
        // A non-positive duration or a null info falls back to 30000 ms. A duration of 15000.9 is
        // truncated to 15000, so a play of 15000 ms earns the reward and one of 14999 ms does not.
        long required = adInfo != null && adInfo.rewardDurationMs > 0 ? (long) adInfo.rewardDurationMs : DEFAULT_REWARD_MILLIS;
        return playMillis >= required;
    }
}
