/*
 * Loads banners for slot 4001 through the gdt and tt loaders, the banner waterfall and the
 * one-shot backup, and checks the answers and wrappers the shared banner listener received. Each
 * test fills chosen units, starts loads, lets await pump the looper until enough answers arrived,
 * and then compares the whole answer list, so any extra or missing callback fails. Showing a
 * banner is also checked to preload the next one into the static banner cache.
 */
package com.lannevel.union.sdk.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.banner.BannerAdCache;
import com.lannevel.union.sdk.draw.BannerAdWrapper;
import com.lannevel.union.sdk.gdt.GdtAdLoader;
import com.lannevel.union.sdk.gdt.TTAdLoader;
import com.lannevel.union.sdk.waterfall.BannerBackupLoader;
import com.lannevel.union.sdk.waterfall.BannerWaterfallLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Banners from gdt and tt, through the banner waterfall and the one-shot banner backup. */
@RunWith(RobolectricTestRunner.class)
public class BannerAdTest extends FeedTestBase {

    /**
     * Every banner here uses slot 4001, whose settings hold the tt and gdt banner units and a
     * two-tier waterfall.
     */
    private static UnionAdSlot slot(String unit) {
        UnionAdSlot slot = new UnionAdSlot(4001);
        slot.setUnitId(unit);
        return slot;
    }

    private BannerAdWrapper banner(int i) {
        return (BannerAdWrapper) ads.get(i);
    }

    @Test
    public void gdtAndTtBannersLoadPricedAndAShownBannerPreloadsTheNext() throws Exception {
        // A fill is given in cents: 800 comes back priced "8.00" and 600 as "6.00"; tt-bwf is
        // filled for the preload further down.
        fill("gdt-b", 800, "tt-b", 600, "tt-bwf", 500);
        UnionAdSlot gdt = slot("gdt-b");
        gdt.setWf_switch("2");
        UnionAdSlot tt = slot("tt-b");
        tt.setWf_switch("2");
        GdtAdLoader.loadBannerAd(gdt, bannerListener, null, "r", false);
        TTAdLoader.loadBannerAd(tt, bannerListener, null, "r", false);
        await(2);
        assertEquals(List.of("load 1", "load 1"), heard);
        assertNotNull(banner(0).bannerView);
        assertEquals("8.00", banner(0).getCpm());
        assertNotNull(banner(1).ttAd);
        assertEquals("6.00", banner(1).getCpm());

        // shown: the slot's waterfall preloads the next banner into the cache (gdt tier empty, tt fills)
        BannerAdCache.bannerCache.clear();
        activity.setContentView(banner(0).bannerView);
        // Polls up to 300 rounds of about 10 ms, because the preload finishes on another thread
        // after the view is attached; the cache is static, so it is cleared before and after to
        // keep other tests from seeing this entry.
        for (int i = 0; i < 300 && BannerAdCache.bannerCache.get(4001L) == null; i++) {
            await(0);
            Thread.sleep(10);
        }
        assertEquals("tt-bwf", BannerAdCache.bannerCache.get(4001L).get(0).getAdInfo().unitId);
        BannerAdCache.bannerCache.clear();
    }

    @Test
    public void bannerWaterfallWalksTheTiersAndOnlyTheLastFailureReachesTheListener() throws Exception {
        fill("tt-bwf", 650);
        UnionAdSlot slot = slot(null);
        // Calling onSdkFailed on a new loader starts its walk at tier 1; gdt-bwf has no fill, so
        // tier 2 (tt-bwf) answers, and the price is that tier's configured 6.00, not the 650 fill,
        // with wfSort set to the tier's position.
        new BannerWaterfallLoader(slot, AdTool.getAdTool().getAdxManager().getSoList(4001), bannerListener).onSdkFailed("");
        await(1);
        assertNotNull(banner(0).ttAd);
        assertEquals("6.00", banner(0).getCpm());
        assertEquals("2", banner(0).getAdInfo().wfSort);

        System.clearProperty("adstub.tt-bwf");
        new BannerWaterfallLoader(slot, AdTool.getAdTool().getAdxManager().getSoList(4001), bannerListener).onSdkFailed("");
        // The sleep and second await give any late extra answer time to arrive, so the exact list
        // below proves the fully failed walk reported only once.
        await(2);
        Thread.sleep(50);
        await(2);
        assertEquals(List.of("load 1", "40004 no fill"), heard);
    }

    @Test
    public void bannerBackupSwitchesToTheOtherNetworkOnce() throws Exception {
        fill("tt-banner", 700);
        UnionAdSlot slot = slot("gdt-none");
        // gdt-none has no fill, so the backup switches to slot 4001's tt unit, tt-banner, which
        // fills and yields a tt banner with no gdt view.
        GdtAdLoader.loadBannerAd(slot, bannerListener, new BannerBackupLoader(slot, bannerListener), "", false);
        await(1);
        assertNotNull(banner(0).ttAd);
        assertNull(banner(0).bannerView);

        System.clearProperty("adstub.tt-banner");
        slot = slot("tt-none");
        TTAdLoader.loadBannerAd(slot, bannerListener, new BannerBackupLoader(slot, bannerListener), "", false);
        await(2);
        assertEquals(List.of("load 1", "40004 no fill"), heard);
        // The backup rewrote the slot's unit to gdt-banner before that load failed too, and it
        // stopped there instead of going back to tt, so ads still holds only the first round's
        // banner.
        assertEquals("gdt-banner", slot.getUnitId());
        assertTrue(ads.size() == 1);
    }
}
