/*
 * Tests AdCacheSelector over the static AdCache maps, using BiddingTestBase helpers for ads, lists
 * and report counts. A price given to reward reads back divided by 100: for example, "2500"
 * becomes a CPM of 25.0 and is reported as 30.00-style strings. expire makes ads invalid by giving
 * them a 1 ms lifetime and then sleeping. The tests cover the best cached ad across a slot's
 * caches, waterfall offsets, cache state codes, the remembered high-price-user flag, removal of
 * expired ads, and bidding flags.
 */
package com.lannevel.union.sdk.bidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adcache.AdCache;
import com.lannevel.union.sdk.adcache.AdCacheSelector;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Choosing among cached ads, keeping the caches valid, and the bidding-cache marks. */
@RunWith(RobolectricTestRunner.class)
public class AdCacheSelectorTest extends BiddingTestBase {

    @After
    public void clearHighPriceUser() {
        // The isHUser flag persists in shared preferences, so it is reset after each test.
        SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).putBoolean("isHUser", false);
    }

    /**
     * Builds tiers that carry only a cpm, which is all getHighOffset reads in these tests.
     */
    private static List<AdSetting.Data.As.Wf.So> tiers(String... cpms) throws Exception {
        List<AdSetting.Data.As.Wf.So> list = new ArrayList<>();
        for (String cpm : cpms) {
            list.add(new AdSetting.Data.As.Wf.So(new JSONObject().put("cpm", cpm)));
        }
        return list;
    }

    @Test
    public void picksTheBestCachedAdAcrossTheSlotsCaches() throws Exception {
        UnionRewardVideoAd own = reward("ks", SLOT, "3001013", "1800");
        UnionRewardVideoAd highest = reward("gdt", HIGHEST, "gdt-high", "2000");
        UnionRewardVideoAd bid = reward("ks", SLOT, "3001023", "2500");
        AdCache.put(SLOT, own);
        AdCache.put(HIGHEST, highest);   // the highest-price slot's waterfall keeps its own cache
        // The slot's own ad is 18.0, the ad in HIGHEST's cache is 20.0 and the bid is 25.0.
        AdCache.biddingCache.put(SLOT, list(bid));

        // The bid is the highest across all three caches, so 25.0 wins. An empty state code means
        // a usable cache exists.
        assertEquals(25.0, AdCacheSelector.getHighestRewardCpm(SLOT), 0);
        assertSame(bid.getAdInfo(), AdCacheSelector.getHighestRewardAdInfo(SLOT));
        assertEquals("", AdCacheSelector.getCacheStateCode(SLOT));
        AdCache.biddingCache.clear();
        // Without the bidding cache, the 20.0 ad held in HIGHEST's cache is the best.
        assertEquals(20.0, AdCacheSelector.getHighestRewardCpm(SLOT), 0);
        assertSame(highest.getAdInfo(), AdCacheSelector.getHighestRewardAdInfo(SLOT));
        // the full-screen caches hold nothing, so the reward price answers
        assertEquals(20.0, AdCacheSelector.getHighestCpmReward(SLOT), 0);
        // tiers priced above the highest cached ad are skipped
        assertEquals(2, AdCacheSelector.getHighOffset(HIGHEST, tiers("30", "25", "20", "10")));
        AdCache.highestRewardCache.clear();
        AdCache.highPriceCache.put(SLOT, list(highest));
        // The best ad is 20.0 whether it comes from highestRewardCache or highPriceCache. In the
        // tiers 30, 25, 20 and 10, the first two are above it, so the offset is 2.
        assertEquals(2, AdCacheSelector.getHighOffset(SLOT, tiers("30", "25", "20", "10")));
    }

    @Test
    public void adsCachedLowestFirstAreKeptHighestFirst() {
        // Ads are added at 9.50 and then 14.00, and the highest read back is still 14.0.
        AdCache.put(SLOT, reward("ks", SLOT, "3001013", "950"));
        AdCache.put(SLOT, reward("gdt", SLOT, "gdt-rw", "1400"));
        assertEquals(14.0, AdCacheSelector.getHighestRewardCpm(SLOT), 0);
    }

    @Test
    public void cacheStateCodes() throws Exception {
        // With every cache empty, the code is "1".
        assertEquals("1", AdCacheSelector.getCacheStateCode(SLOT));
        UnionRewardVideoAd highest = reward("gdt", HIGHEST, "gdt-high", "2000");
        AdCache.put(HIGHEST, highest);
        assertEquals("", AdCacheSelector.getCacheStateCode(SLOT));
        UnionRewardVideoAd bid = reward("ks", SLOT, "3001023", "800");
        AdCache.biddingCache.put(SLOT, list(bid));
        expire(highest, bid);
        // With both the HIGHEST ad and the bid expired, the code is "2".
        assertEquals("2", AdCacheSelector.getCacheStateCode(SLOT));
        AdCache.highestRewardCache.clear();
        bid.getAdInfo().validTime = 0;
        assertEquals("3", AdCacheSelector.getCacheStateCode(SLOT));   // 8.00 is not above the average 10
        // A CPM of 12.00 is above the average of 10, so the code is empty again.
        bid.getAdInfo().cpm = "12.00";
        assertEquals("", AdCacheSelector.getCacheStateCode(SLOT));
    }

    @Test
    public void highPriceUserIsRememberedAndStopsRequestsOnceTwoAreCached() {
        // The threshold is 50: 49.99 returns false, while 50 returns true and stores isHUser.
        assertFalse(AdCacheSelector.updateHighPriceUserFlag("49.99"));
        assertTrue(AdCacheSelector.updateHighPriceUserFlag("50"));
        assertTrue(SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getBoolean("isHUser", false));
        // Once stored, the flag stays true even for a low price.
        assertTrue(AdCacheSelector.updateHighPriceUserFlag("1"));   // kept from before
        AdCache.put(HIGHEST, reward("gdt", HIGHEST, "gdt-high", "2000"));
        assertTrue(AdCacheSelector.updateHighPriceUserFlag("1"));
        AdCache.put(HIGHEST, reward("gdt", HIGHEST, "gdt-high2", "2100"));
        // A second ad cached for HIGHEST makes the call return false.
        assertFalse(AdCacheSelector.updateHighPriceUserFlag("1"));
    }

    @Test
    public void expiredAdsAreDroppedWithAReport() throws Exception {
        UnionRewardVideoAd fresh = reward("ks", SLOT, "3001013", "1800");
        UnionRewardVideoAd old = reward("ks", SLOT, "3001033", "1900");
        UnionRewardVideoAd oldHighest = reward("gdt", HIGHEST, "gdt-high", "2000");
        // The list holds the old ad first and the fresh one second, so the check must remove an
        // entry from the front of the list.
        AdCache.rewardCache.put(SLOT, list(old, fresh));
        AdCache.put(HIGHEST, oldHighest);
        expire(old, oldHighest);

        // The expired ad is removed with one ad_invalid report for its unit, and the fresh ad
        // keeps the cache valid.
        assertTrue(AdCacheSelector.hasValidRewardCache(SLOT));
        assertEquals(list(fresh), AdCache.rewardCache.get(SLOT));
        assertEquals(1, events("ad_invalid", "3001033"));
        // the highest slot's expired ad leaves its cache too
        AdCacheSelector.removeInvalidCaches(new UnionAdSlot(SLOT));
        assertTrue(AdCache.highestRewardCache.get(HIGHEST).isEmpty());
        assertEquals(1, events("ad_invalid", "gdt-high"));

        // a cache left with no valid ad says so
        expire(fresh);
        // When no valid ad is left, an ad_no_valid report is sent and the highest CPM reads as
        // -2.0.
        assertFalse(AdCacheSelector.hasValidRewardCache(SLOT));
        assertEquals(1, events("ad_no_valid", "3001013"));
        assertEquals(-2.0, AdCacheSelector.getHighestRewardCpm(SLOT), 0);
    }

    @Test
    public void topEntriesOfTheBiddingCacheAreKept() {
        UnionRewardVideoAd a = reward("ks", SLOT, "3001013", "3000");
        UnionRewardVideoAd b = reward("ks", SLOT, "3001023", "2000");
        UnionRewardVideoAd c = reward("ks", SLOT, "3001033", "1000");
        AdCache.timedBiddingCache.put(SLOT, list(a, c));
        // In the timed cache the first entry is marked as the bidding win and the rest as not
        // cached.
        AdCacheSelector.handleNewBiddingCache(SLOT);   // timed: the first one has won
        assertEquals(AdCacheSelector.FLAG_BIDDING_WIN, a.getAdInfo().flag);
        assertEquals(AdCacheSelector.FLAG_NOT_CACHED, c.getAdInfo().flag);

        AdCache.biddingCache.put(SLOT, list(a, b, c));
        AdCacheSelector.handleBiddingCache(SLOT);      // keeps two, reporting the timed win once
        // Only the top two of the three bids are kept. The win report carries a's price: 3000 /
        // 100 gives 30.00.
        assertEquals(List.of(1, 1, 0), List.of(a.getAdInfo().flag, b.getAdInfo().flag, c.getAdInfo().flag));
        assertEquals(1, events("ad_bid_time_win", "win_price=30.00"));
        int reports = logs("ADX_REPORT").size();
        // A second pass sends no new ADX_REPORT line, so the timed win is reported once.
        AdCacheSelector.handleBiddingCache(SLOT);
        assertEquals(reports, logs("ADX_REPORT").size());
        // no list for the slot: nothing marked, nothing thrown
        AdCacheSelector.handleInterBiddingCache(SLOT);
    }

    /**
     * A validTime of 1 with a 5 ms sleep leaves each ad past its lifetime when the next check
     * runs.
     */
    private static void expire(UnionRewardVideoAd... ads) throws InterruptedException {
        for (UnionRewardVideoAd ad : ads) {
            ad.getAdInfo().validTime = 1;
        }
        Thread.sleep(5);
    }
}
