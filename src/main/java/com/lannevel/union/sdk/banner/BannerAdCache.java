package com.lannevel.union.sdk.banner;

import com.lannevel.union.sdk.UnionBannerAd;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Banner缓存, keyed by slot id.
 */
public final class BannerAdCache {
    /** Banners of one bidding round, sorted by price, for the win and loss notices. */
    public static Map<Long, List<UnionBannerAd>> bannerAds = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionBannerAd>> bannerBiddingCache = new ConcurrentHashMap<>();
    /** Banners kept by the waterfall preload. */
    public static Map<Long, List<UnionBannerAd>> bannerCache = new ConcurrentHashMap<>();

    private BannerAdCache() {
    }
}
