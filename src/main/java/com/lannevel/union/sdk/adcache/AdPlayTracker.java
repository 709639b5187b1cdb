/*
 * Runs when a played video closes, through trackClose or preloadNextVideo, which does the same. It
 * first removes from the slot's caches every wrapper holding that very AdInfo instance. Then,
 * unless the info is marked full-screen, it builds a reward waterfall from the slot's ADX tiers
 * and starts it. Its only shared state is the static AdCache collections it edits, and the
 * waterfall's result is only logged here.
 */
package com.lannevel.union.sdk.adcache;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.draw.AdInfo;
import com.lannevel.union.sdk.draw.SplashAdConfig;
import com.lannevel.union.sdk.waterfall.WaterfallRewardVideoAdBackup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CyclicBarrier;

/**
 * After a video ad has been played and closed: takes it out of every cache of its slot, so it is
 * not shown again, and, for a reward video, runs the slot's reward waterfall (its tiers from the
 * ADX settings) in buffer mode, which keeps the next video in AdCache.
 */
public final class AdPlayTracker {

    private AdPlayTracker() {
    }

    public static void preloadNextVideo(AdInfo adInfo) {
        trackClose(adInfo);
    }

    public static void trackClose(AdInfo adInfo) {
        // A null info does nothing: nothing is removed and no preload starts.
        if (adInfo == null) {
            return;
        }
        removePlayed(adInfo);
        // Removal happens for every kind of video; only ads not marked full-screen go on to the
        // reward preload.
        if (!isFullScreen(adInfo)) {
            preloadReward(adInfo.slotId);
        }
    }

    /** The full-screen loaders mark their ads "1", each network under its own field. */
    private static boolean isFullScreen(AdInfo adInfo) {
        // A field of "0" or null counts as not full-screen, so an interstitial made with
        // fullScreen false goes on to the reward preload.
        return "1".equals(adInfo.fullScreenFlag) || "1".equals(adInfo.adFlag)
                || "1".equals(adInfo.videoFlag) || "1".equals(adInfo.adKind);
    }

    private static void preloadReward(final long slotId) {
        List<AdSetting.Data.As.Wf.So> tiers = AdTool.getAdTool().getAdxManager().getSoList(slotId);
        // With no tiers configured for the slot there is nothing to run.
        if (tiers == null || tiers.isEmpty()) {
            return;
        }
        BLogger.d("UAD_LOG", "preLoadWfVideoAd slotId=" + slotId + " tiers=" + tiers.size());
        // The listener only logs; the loaded ad is not handed to any caller here.
        SplashAdConfig config = SplashAdConfig.create(true, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                BLogger.d("UAD_LOG", "preLoadWfVideoAd slotId=" + slotId + " failed " + code + ":" + msg);
            }

            @Override
            public void onLoad(UnionRewardVideoAd ad) {
                BLogger.d("UAD_LOG", "preLoadWfVideoAd slotId=" + slotId + " cached " + ad);
            }
        }, null, null, "");
        // The waterfall gets its own copy of the tier list. A CyclicBarrier of one party trips on
        // every await by a single thread, so it never makes that thread wait.
        WaterfallRewardVideoAdBackup waterfall = new WaterfallRewardVideoAdBackup(new UnionAdSlot(slotId), config,
                new ArrayList<>(tiers), new CyclicBarrier(1), null);
        // The config and the waterfall refer to each other, so this link can only be set once both
        // exist.
        config.slot = waterfall;
        // The run is begun through the waterfall's failure entry, with an empty message.
        waterfall.onSdkFailed("");
    }

    /**
     * Matches by reference to the AdInfo instance, so another ad of the same slot stays cached.
     * The removed count includes only removals that succeed.
     */
    private static void removePlayed(AdInfo adInfo) {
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
        // This cache is one collection rather than a map keyed by slot, so it is scanned whole
        // whatever the slot.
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
        // Nine reward maps, rebuilt into a new array on every call. An array of generic maps can
        // only be created raw, hence the suppressed warning.
        return new Map[]{AdCache.rewardCache, AdCache.highestRewardCache, AdCache.biddingCache, AdCache.timedBiddingCache,
                AdCache.spareCache, AdCache.auxiliaryCache, AdCache.backupCache, AdCache.slotCache, AdCache.highPriceCache};
    }

    @SuppressWarnings("unchecked")
    private static Map<Long, List<UnionFullScreenVideoAd>>[] fullScreenCaches() {
        // These are the same two full-screen maps that AdCacheChecker searches.
        return new Map[]{AdCache.fullScreenCache, AdCache.fullScreenBiddingCache};
    }
}
