/*
 * Checks what the notifier tells each ad network after a bidding round: which cached entry hears a
 * win or a loss, and the price it is given in cents. Each test loads real ads through the network
 * loaders of the base class, puts them in the shared AdCache or BannerAdCache list of one slot,
 * calls a notifier method, and reads the stub's last log line. The cached list, the winner
 * argument and the index argument together pick who is told. Entry flags are checked before and
 * after a notice.
 */
package com.lannevel.union.sdk.bidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.adcache.AdCache;
import com.lannevel.union.sdk.adcache.AdCacheSelector;
import com.lannevel.union.sdk.adcache.BiddingNotifier;
import com.lannevel.union.sdk.banner.BannerAdCache;
import com.lannevel.union.sdk.draw.AdInfo;
import com.lannevel.union.sdk.draw.BannerAdWrapper;
import com.lannevel.union.sdk.draw.RewardVideoAdImpl;
import com.lannevel.union.sdk.draw.SplashAdConfig;
import com.lannevel.union.sdk.gdt.KsAdHelper;
import com.lannevel.union.sdk.gdt.SspAdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Win and loss notices to the networks of the cached entries, with their prices and reports. */
@RunWith(RobolectricTestRunner.class)
public class BiddingNotifierTest extends BiddingTestBase {

    @Test
    public void winnerAndLoserAreToldThePricesOfEachOther() {
        // Bidding interstitials (no tier cpm), priced in cents: gdt at 1500 and ks at 1250.
        UnionInteractionAd gdt = interstitial("gdt", "gdt-cp", "1500", null);
        UnionInteractionAd ks = interstitial("ks", "3001003", "1250", null);
        // The loader turns the price in cents into yuan text: 1500 / 100 gives "15.00".
        assertEquals("15.00", gdt.getAdInfo().cpm);
        // List order fixes the index arguments below: index 0 is ks and index 1 is gdt.
        AdCache.interactionAds.put(SLOT, list(ks, gdt));

        // ks won: it is told the price of the runner-up (the loaders' "%.2f" cpm text), gdt its loss
        BiddingNotifier.sendInteractionWinNotification(SLOT, gdt);
        // The ks stub hears its own bid (1250) and, as lossPrice, gdt's 1500.
        assertEquals("KsInterstitialAd 3001003 win bidEcpm=1250 lossPrice=1500", lastLog("KsAdStub"));
        BiddingNotifier.sendInteractionLossNotification(SLOT, 1, ks);
        // The gdt stub hears a loss priced at ks's 1250, with reason 1 and network id 2.
        assertEquals("interstitial loss unitId=gdt-cp price=1250 reason=1 adnId=2", lastLog("GdtStub"));
        // After the round the ks entry's flag is FLAG_NOT_CACHED.
        assertEquals(AdCacheSelector.FLAG_NOT_CACHED, ks.getAdInfo().flag);
        // The tracker also gets a third_bidding_loss line that names gdt as the other source.
        assertTrue(lastLog("ADX_REPORT").matches("third_bidding_loss .*other_source=gdt.*"));

        // reward: the gdt winner is told the ks loser's price as BiddingCalculator works it out
        UnionRewardVideoAd gdtReward = reward("gdt", SLOT, "gdt-rw", "2000");
        UnionRewardVideoAd ksReward = reward("ks", SLOT, "3001013", "1800");
        AdCache.rewardAds.put(SLOT, list(gdtReward, ksReward));
        // Index 1 is ksReward and the passed winner is gdtReward, so the ks stub hears a loss with
        // gdt's 2000 as winEcpm.
        BiddingNotifier.sendRewardVideoLossNotification(SLOT, 1, gdtReward);
        assertEquals("KsRewardVideoAd 3001013 loss status=2 winEcpm=2000", lastLog("KsAdStub"));
        // The loser's bidPrice is the winner's 2000 cents as yuan in double text: 20.0.
        assertEquals("20.0", ksReward.getAdInfo().bidPrice);
        BiddingNotifier.sendRewardVideoLossNotification(SLOT, 1, null);   // no winner: the slot's average
        // With no winner, the price is the slot's avg_cpm from BiddingTestBase's settings: 10.0
        // yuan times 100 gives 1000.
        assertEquals("KsRewardVideoAd 3001013 loss status=2 winEcpm=1000", lastLog("KsAdStub"));
        // Roles swap: index 0 is gdtReward and ksReward wins, so gdt is told winPrice 1800.0.
        BiddingNotifier.sendRewardVideoLossNotification(SLOT, 0, ksReward);
        assertTrue(lastLog("GdtStub"), lastLog("GdtStub").matches("reward loss unitId=gdt-rw \\{.*winPrice=1800\\.0.*"));
    }

    /**
     * Loads one ks feed ad for SLOT at a bidding price; any load error fails the test at once.
     */
    private List<UnionFeedAd> ksFeed(String unitId, String price) {
        final List<UnionFeedAd> got = new ArrayList<>();
        KsAdHelper.loadFeedAd(slot(SLOT, unitId, price, null), new UnionFeedAd.UnionFeedAdListener() {
            public void onError(int code, String msg) { throw new AssertionError(msg); }
            public void onLoad(List<UnionFeedAd> ads) { got.addAll(ads); }
        }, null, "req", true);
        // The load calls back only when the main looper runs, so the list stays empty until
        // idle().
        idle();
        return got;
    }

    /**
     * Same as ksFeed for a full-screen video, wrapped in a SplashAdConfig; returns the single ad
     * loaded.
     */
    private UnionFullScreenVideoAd ksFullScreen(String unitId, String price) {
        final List<UnionFullScreenVideoAd> got = new ArrayList<>();
        KsAdHelper.loadFullScreenVideoAd2(slot(SLOT, unitId, price, null), SplashAdConfig.create(false, null,
                new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                    public void onError(int code, String msg) { throw new AssertionError(msg); }
                    public void onLoad(UnionFullScreenVideoAd ad) { got.add(ad); }
                }, null, "req"));
        idle();
        // Throws IndexOutOfBoundsException if the loader never called onLoad.
        return got.get(0);
    }

    @Test
    public void feedAndFullScreenNoticesAndTheLowestCpmPlaceholder() {
        UnionFeedAd first = ksFeed("3001043", "1250").get(0);
        UnionFeedAd second = ksFeed("3001053", "999").get(0);
        AdCache.feedAds.put(SLOT, list(first, second));
        BiddingNotifier.sendFeedWinNotification(SLOT, second);
        // With second passed to the win call, the ks stub logs a win for first's unit at 1250,
        // with second's 999 as lossPrice.
        assertEquals("KsFeedAd 3001043 win bidEcpm=1250 lossPrice=999", lastLog("KsAdStub"));

        UnionFullScreenVideoAd winner = ksFullScreen("3001073", "1600");
        UnionFullScreenVideoAd loser = ksFullScreen("3001063", "1100");
        AdCache.fullScreenAds.put(SLOT, list(winner, loser));
        // Index 1 is loser (1100) and the passed winner is at 1600, so the loser hears
        // winEcpm=1600.
        BiddingNotifier.sendFullScreenVideoLossNotification(SLOT, 1, winner);
        assertEquals("KsFullScreenVideoAd 3001063 loss status=2 winEcpm=1600", lastLog("KsAdStub"));

        // a tier cpm of "1" stands for the slot's lowest cpm (5), told in cents
        UnionInteractionAd tierOne = interstitial("ks", "3001003", "300", "1");
        UnionInteractionAd gdt = interstitial("gdt", "gdt-cp", "700", null);
        AdCache.interactionAds.put(SLOT, list(tierOne, gdt));
        BiddingNotifier.sendInteractionLossNotification(SLOT, 1, tierOne);
        // The tier cpm "1" becomes lowest_cpm 5 yuan, told as 500 cents instead of the loader
        // price of 300.
        assertEquals("interstitial loss unitId=gdt-cp price=500 reason=1 adnId=2", lastLog("GdtStub"));
    }

    @Test
    public void anSspLoserIsToldItLostWhenNoAdWon() {
        // One list for all four loads; the loop below pairs got.get(i) with notices[i], so the
        // callbacks must arrive in the order the loads were started.
        final List<Object> got = new ArrayList<>();
        SspAdManager.loadSplashAd(slot(SLOT, "ssp-sp", "800", null), new UnionSplashAd.UnionSplashAdListener() {
            public void onError(int code, String msg) { throw new AssertionError(msg); }
            public void onLoad(UnionSplashAd ad) { got.add(ad); }
            public void onZoomOut() { }
            public boolean isSupportZoomOut() { return false; }
        }, null, "req", 3000, false);
        SspAdManager.loadInteractionAd(slot(SLOT, "ssp-cp", "800", null), new UnionInteractionAd.UnionInteractionAdListener() {
            public void onError(int code, String msg) { throw new AssertionError(msg); }
            public void onLoad(List<UnionInteractionAd> ads) { got.addAll(ads); }
        }, null, "req", true);
        SspAdManager.loadFeedAd3(slot(SLOT, "ssp-feed", "800", null), new UnionFeedAd.UnionFeedAdListener() {
            public void onError(int code, String msg) { throw new AssertionError(msg); }
            public void onLoad(List<UnionFeedAd> ads) { got.addAll(ads); }
        }, null, "req", true);
        SspAdManager.loadFullScreenVideoAd(slot(SLOT, "ssp-fs", "800", null), SplashAdConfig.create(false, null,
                new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                    public void onError(int code, String msg) { throw new AssertionError(msg); }
                    public void onLoad(UnionFullScreenVideoAd ad) { got.add(ad); }
                }, null, "req"));
        idle();
        String[] notices = {"splash loss unitId=ssp-sp", "interstitial loss unitId=ssp-cp", "feed loss unitId=ssp-feed",
                "interstitial loss unitId=ssp-fs"};
        for (int i = 0; i < notices.length; i++) {
            // A null winner makes each SSP ad hear a loss with reason 203.
            SspAdManager.sendLossNotification(SLOT, null, got.get(i));
            assertEquals(notices[i] + " reason=203", lastLog("BaiduStub"));
        }
    }

    /**
     * Hand-built banner entry for the given source, with unit id source + "-banner" and a fixed
     * cpm of "3.00".
     */
    private static UnionBannerAd banner(String source) {
        BannerAdWrapper banner = new BannerAdWrapper(new UnionAdSlot(SLOT));
        AdInfo info = new AdInfo(SLOT, source + "-banner");
        info.source = source;
        info.cpm = "3.00";
        banner.setAdInfo(info);
        return banner;
    }

    @Test
    public void eachEntryGoesToItsOwnNetworkUnlessKeptInCache() {
        UnionRewardVideoAd gdtReward = reward("gdt", SLOT, "gdt-rw", "2000");
        // A noah entry with an AdInfo but no source price, to show the notice goes to its own
        // network.
        RewardVideoAdImpl noah = new RewardVideoAdImpl("noah");
        noah.setAdInfo(new AdInfo(SLOT, "noah-rw"));
        noah.getAdInfo().source = "noah";
        AdCache.rewardAds.put(SLOT, list(gdtReward, noah));
        BiddingNotifier.sendRewardVideoLossNotification(SLOT, 1, gdtReward);
        // The noah entry at index 1 loses to gdtReward, and its notice shows up under
        // UAD_BIDDING_LOG with the slot id.
        assertEquals("noah sendLossNotification slotId=3001", lastLog("UAD_BIDDING_LOG"));

        UnionBannerAd op = banner("op");
        UnionBannerAd pdd = banner("pdd");
        BannerAdCache.bannerAds.put(SLOT, list(op, pdd));
        // op is passed as winner and pdd sits at index 1, so pdd hears the loss.
        BiddingNotifier.sendBannerLossNotification(SLOT, 1, op);
        assertEquals("pdd sendLossNotification slotId=3001", lastLog("UAD_BIDDING_LOG"));
        // op is marked as kept in cache before the win notice.
        op.getAdInfo().flag = AdCacheSelector.FLAG_IN_CACHE;
        BiddingNotifier.sendBannerWinNotification(SLOT, pdd);
        // op still hears the win from pdd's win call, and its flag goes back to FLAG_NOT_CACHED.
        assertEquals("op sendWinNotification slotId=3001", lastLog("UAD_BIDDING_LOG"));
        assertEquals(AdCacheSelector.FLAG_NOT_CACHED, op.getAdInfo().flag);

        // an entry kept in cache is told nothing; a missing one ends in a log line
        pdd.getAdInfo().flag = AdCacheSelector.FLAG_IN_CACHE;
        // Counts the notices so far, so the next call can be shown to add none.
        int notices = logs("UAD_BIDDING_LOG").size();
        BiddingNotifier.sendBannerLossNotification(SLOT, 1, op);
        assertEquals(notices, logs("UAD_BIDDING_LOG").size());
        // Index 5 is past the two-entry list; the call logs a lossException line under
        // UAD_BANNER_LOG and does not throw.
        BiddingNotifier.sendBannerLossNotification(SLOT, 5, op);
        assertTrue(lastLog("UAD_BANNER_LOG").startsWith("banner sendLossNotification lossException"));
    }
}
