package com.lannevel.union.sdk.bidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adcache.AdCache;
import com.lannevel.union.sdk.adcache.AdCacheSelector;
import com.lannevel.union.sdk.adcache.BiddingNotifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Win and loss notices to the networks of the cached entries, with their prices and reports. */
@RunWith(RobolectricTestRunner.class)
public class BiddingNotifierTest extends BiddingTestBase {

    @Test
    public void winnerAndLoserAreToldThePricesOfEachOther() {
        UnionInteractionAd gdt = interstitial("gdt", "gdt-cp", "1500", null);
        UnionInteractionAd ks = interstitial("ks", "3001003", "1250", null);
        assertEquals("15.00", gdt.getAdInfo().cpm);
        AdCache.interactionAds.put(SLOT, list(ks, gdt));

        // ks won: it is told the price of the runner-up (the loaders' "%.2f" cpm text), gdt its loss
        BiddingNotifier.sendInteractionWinNotification(SLOT, gdt);
        assertEquals("KsInterstitialAd 3001003 win bidEcpm=1250 lossPrice=1500", lastLog("KsAdStub"));
        BiddingNotifier.sendInteractionLossNotification(SLOT, 1, ks);
        assertEquals("interstitial loss unitId=gdt-cp price=1250 reason=1 adnId=2", lastLog("GdtStub"));
        assertEquals(AdCacheSelector.FLAG_NOT_CACHED, ks.getAdInfo().flag);
        String report = lastLog("ADX_REPORT");
        assertTrue(report, report.startsWith("third_bidding_loss") && report.contains("other_source=gdt")
                && report.contains("source=gdt") && report.contains("cpm=12.50"));

        // reward: the gdt winner is told the ks loser's price as BiddingCalculator works it out
        UnionRewardVideoAd gdtReward = reward("gdt", SLOT, "gdt-rw", "2000");
        UnionRewardVideoAd ksReward = reward("ks", SLOT, "3001013", "1800");
        AdCache.rewardAds.put(SLOT, list(gdtReward, ksReward));
        BiddingNotifier.sendRewardVideoLossNotification(SLOT, 1, gdtReward);
        assertEquals("KsRewardVideoAd 3001013 loss status=2 winEcpm=2000", lastLog("KsAdStub"));
        assertEquals("20.0", ksReward.getAdInfo().bidPrice);
        BiddingNotifier.sendRewardVideoLossNotification(SLOT, 0, ksReward);
        assertTrue(lastLog("GdtStub"), lastLog("GdtStub").matches("reward loss unitId=gdt-rw \\{.*winPrice=1800\\.0.*"));
    }
}
