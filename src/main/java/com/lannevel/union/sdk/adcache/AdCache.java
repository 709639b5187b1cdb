/*
 * Static caches of loaded ads keyed by slot id, one map for each ad kind and pool. put files
 * reward videos into one of two maps. Each preload method builds a waterfall loader from a copy of
 * the slot's tiers and calls onSdkFailed with an empty message right after construction. On
 * success it adds every loaded ad to the matching map; failures are only logged. The maps are
 * concurrent, and lists created by add are copy-on-write and kept highest price first.
 */
package com.lannevel.union.sdk.adcache;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.banner.BannerAdCache;
import com.lannevel.union.sdk.utils.ComparatorSort;
import com.lannevel.union.sdk.waterfall.BannerWaterfallLoader;
import com.lannevel.union.sdk.waterfall.DrawWaterfallLoader;
import com.lannevel.union.sdk.waterfall.FeedWaterfallLoader;
import com.lannevel.union.sdk.waterfall.InterstitialAdWaterfall;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 广告缓存, keyed by slot id. The preload…Wf methods run the slot's waterfall (its tiers from the
 * ADX settings) for one kind of ad and keep what it loads here for the next show.
 */
public final class AdCache {
    // reward video
    public static Map<Long, List<UnionRewardVideoAd>> rewardCache = new ConcurrentHashMap<>();
    /**
     * Kept apart from rewardCache: put sends only the highest-price slot's ads here.
     */
    public static Map<Long, List<UnionRewardVideoAd>> highestRewardCache = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionRewardVideoAd>> biddingCache = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionRewardVideoAd>> timedBiddingCache = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionRewardVideoAd>> rewardAds = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionRewardVideoAd>> spareCache = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionRewardVideoAd>> auxiliaryCache = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionRewardVideoAd>> backupCache = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionRewardVideoAd>> slotCache = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionRewardVideoAd>> highPriceCache = new ConcurrentHashMap<>();
    /**
     * A single list, not keyed by slot.
     */
    public static List<UnionRewardVideoAd> vivoWaterfallCache = new CopyOnWriteArrayList<>();
    /** Whether this device is a high-value user (read from the preferences by AdCacheSelector). */
    public static boolean highPriceUser;
    // interaction
    public static Map<Long, List<UnionInteractionAd>> interactionCache = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionInteractionAd>> interactionBiddingCache = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionInteractionAd>> interactionAds = new ConcurrentHashMap<>();
    // full-screen video
    public static Map<Long, List<UnionFullScreenVideoAd>> fullScreenCache = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionFullScreenVideoAd>> fullScreenBiddingCache = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionFullScreenVideoAd>> fullScreenAds = new ConcurrentHashMap<>();
    // feed
    public static Map<Long, List<UnionFeedAd>> feedBiddingCache = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionFeedAd>> feedAds = new ConcurrentHashMap<>();
    // draw
    public static Map<Long, List<UnionDrawVideoAd>> drawCache = new ConcurrentHashMap<>();

    /**
     * The instance holds no state, since every cache is static; getInstance only gives access to
     * the preload methods.
     */
    private static final AdCache INSTANCE = new AdCache();

    private AdCache() {
    }

    public static AdCache getInstance() {
        return INSTANCE;
    }

    /** Keeps a reward video that the waterfall loaded for this slot (the highest-price slot's apart). */
    public static void put(long slotId, UnionRewardVideoAd ad) {
        // The highest slot id is read on each call, so filing follows the ADX manager's current
        // setting.
        add(slotId == AdTool.getAdTool().getAdxManager().getHighestSlotId() ? highestRewardCache : rewardCache, slotId, ad);
    }

    private static <T> void add(Map<Long, List<T>> cache, long slotId, T ad) {
        // Null ads are dropped, so they never reach the sort or the lists.
        if (ad == null) {
            return;
        }
        List<T> list = cache.get(slotId);
        if (list == null) {
            // Copy-on-write lets readers iterate while other threads add and sort.
            list = new CopyOnWriteArrayList<>();
            // putIfAbsent settles a race: if another thread made the list first, that list is used
            // and this one discarded, so no ad is lost.
            List<T> old = cache.putIfAbsent(slotId, list);
            if (old != null) {
                list = old;
            }
        }
        list.add(ad);
        // AdCacheSelector takes each list's head as its best: highest cpm first
        list.sort(new ComparatorSort());
    }

    /**
     * Adds one ad at a time and re-sorts after each. A null list adds nothing, and add skips null
     * entries.
     */
    private static <T> void addAll(Map<Long, List<T>> cache, long slotId, List<T> ads) {
        if (ads != null) {
            for (T ad : ads) {
                add(cache, slotId, ad);
            }
        }
    }

    /** A fresh copy of the slot's waterfall tiers from the ADX settings; empty when it has none. */
    private static List<AdSetting.Data.As.Wf.So> tiers(UnionAdSlot slot) {
        // Copied, so a loader that changes its list leaves whatever getSoList returned untouched.
        List<AdSetting.Data.As.Wf.So> list = AdTool.getAdTool().getAdxManager().getSoList(slot.getSlotId());
        return list == null ? new ArrayList<AdSetting.Data.As.Wf.So>() : new ArrayList<>(list);
    }

    public void preloadFeedWf(final UnionAdSlot slot) {
        // A null slot does nothing, not even a log line.
        if (slot == null) {
            return;
        }
        BLogger.d("UAD_FEED_LOG", "preloadFeedWf slotId=" + slot.getSlotId());
        // The loader is not kept; only its listener uses the results. They are keyed by the slot's
        // id, which has no setter, so they land under the id the load started with.
        new FeedWaterfallLoader(slot, tiers(slot), new UnionFeedAd.UnionFeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                // A failure only logs and leaves the cache as it was.
                BLogger.d("UAD_FEED_LOG", "preloadFeedWf failed " + code + ":" + msg);
            }

            @Override
            public void onLoad(List<UnionFeedAd> ads) {
                // Feed results go to feedBiddingCache, not feedAds.
                addAll(feedBiddingCache, slot.getSlotId(), ads);
            }
        }).onSdkFailed("");
    }

    public void preloadBannerWf(final UnionAdSlot slot) {
        if (slot == null) {
            return;
        }
        BLogger.d("UAD_BANNER_LOG", "preloadBannerWf slotId=" + slot.getSlotId());
        // The banner loader takes a Vector, so the copied tiers are wrapped once more.
        new BannerWaterfallLoader(slot, new Vector<>(tiers(slot)), new UnionBannerAd.UnionBannerAdListener() {
            @Override
            public void onError(int code, String msg) {
                BLogger.d("UAD_BANNER_LOG", "preloadBannerWf failed " + code + ":" + msg);
            }

            @Override
            public void onLoad(List<UnionBannerAd> ads) {
                // Banner results go to the map in BannerAdCache, not to one in this class.
                addAll(BannerAdCache.bannerCache, slot.getSlotId(), ads);
            }
        }).onSdkFailed("");
    }

    public void preloadInteractionAdWf(final UnionAdSlot slot) {
        if (slot == null) {
            return;
        }
        BLogger.d("UAD_LOG", "preloadInteractionAdWf slotId=" + slot.getSlotId());
        new InterstitialAdWaterfall(slot, tiers(slot), new UnionInteractionAd.UnionInteractionAdListener() {
            @Override
            public void onError(int code, String msg) {
                BLogger.d("UAD_LOG", "preloadInteractionAdWf failed " + code + ":" + msg);
            }

            @Override
            public void onLoad(List<UnionInteractionAd> ads) {
                // Interstitial results go to interactionCache only.
                addAll(interactionCache, slot.getSlotId(), ads);
            }
        }).onSdkFailed("");
    }

    public void preloadDrawAdWf(final UnionAdSlot slot) {
        if (slot == null) {
            return;
        }
        BLogger.d("UAD_LOG", "preloadDrawAdWf slotId=" + slot.getSlotId());
        new DrawWaterfallLoader(slot, tiers(slot), new UnionDrawVideoAd.UnionDrawVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                BLogger.d("UAD_LOG", "preloadDrawAdWf failed " + code + ":" + msg);
            }

            @Override
            public void onLoad(List<UnionDrawVideoAd> ads) {
                // Draw results go to drawCache, the only draw map here.
                addAll(drawCache, slot.getSlotId(), ads);
            }
        }).onSdkFailed("");
    }
}
