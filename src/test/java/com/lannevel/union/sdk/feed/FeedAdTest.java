/*
 * Tests feed-ad loading for the slots of FeedTestBase's settings: each network's own loader, the
 * ADX loader with its placeholder and no-ad cases, the feed waterfall over the configured tiers,
 * and the info-flow fallback that switches network once. Units are filled before a load, a backup
 * loader may be passed in to take over a failure, and the exact list of answers plus the ad
 * objects handed to the listener are then checked. A template gdt ad is also shown and clicked to
 * check its show, click and dislike relay, and every loader is given a null slot to check its
 * error.
 */
package com.lannevel.union.sdk.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.gdt.GdtAdLoader;
import com.lannevel.union.sdk.gdt.KsAdHelper;
import com.lannevel.union.sdk.gdt.SspAdManager;
import com.lannevel.union.sdk.gdt.TTAdLoader;
import com.lannevel.union.sdk.gdt.UnionAdLoader;
import com.lannevel.union.sdk.waterfall.FeedWaterfallLoader;
import com.lannevel.union.sdk.waterfall.InfoFlowAdLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Feed ads from each network, from the ADX, and through the feed waterfall and fallback. */
@RunWith(RobolectricTestRunner.class)
public class FeedAdTest extends FeedTestBase {

    /**
     * Slot type 1 asks for self-render ads and 0 for template ads, as the assertions on
     * gdt-native, tt-self and the waterfall backup show.
     */
    private static UnionAdSlot slot(long slotId, String unit, int type) {
        UnionAdSlot slot = new UnionAdSlot(slotId);
        slot.setUnitId(unit);
        slot.setSlotType(type);
        return slot;
    }

    private UnionFeedAd ad(int i) {
        return (UnionFeedAd) ads.get(i);
    }

    @Test
    public void eachNetworkHandsTheListenerItsPricedFeedAds() throws Exception {
        // Fills are in cents, so 900 is priced "9.00" and 750 "7.50"; 3001003 is slot 3001's ks
        // unit in the settings.
        fill("gdt-native", 800, "gdt-express", 900, "3001003", 500, "ssp-feed", 600, "tt-self", 700, "tt-express", 750);
        UnionAdSlot[] slots = {slot(3001, "gdt-native", 1), slot(3001, "gdt-express", 0), slot(3001, "3001003", 0),
                slot(3001, "ssp-feed", 0), slot(3001, "tt-self", 1), slot(3001, "tt-express", 0)};
        for (UnionAdSlot slot : slots) {
            slot.setWf_switch("2");
        }
        GdtAdLoader.loadFeedAdList(slots[0], feedListener, null, "r");
        GdtAdLoader.loadExpressFeedAd(slots[1], feedListener, null, "r", false);
        KsAdHelper.loadFeedAd(slots[2], feedListener, null, "r", false);
        SspAdManager.loadFeedAd3(slots[3], feedListener, null, "r", false);
        TTAdLoader.loadFeedAd2(slots[4], feedListener, null, "r", false);
        TTAdLoader.loadFeedAd2(slots[5], feedListener, null, "r", false);
        // Answers come in call order, so index i of ads matches slots[i] in the checks below.
        await(6);
        assertEquals(List.of("load 1", "load 1", "load 1", "load 1", "load 1", "load 1"), heard);
        assertEquals("gdt-native", ad(0).getAdInfo().unitId);
        assertNotNull(ad(0).getGdtAdData());
        assertNotNull(ad(1).getGdtExpressFeedAd());
        assertEquals("9.00", ad(1).getCpm());
        assertNotNull(ad(2).getKsFeedAd());
        assertEquals("5.00", ad(2).getCpm());
        assertNotNull(ad(3).getSspFeedAd());
        assertEquals("6.00", ad(3).getCpm());
        // slot type 1 is self-render: no template ad
        assertNull(ad(4).getTtNativeExpressAd());
        assertEquals("tt-self", ad(4).getAdInfo().unitId);
        assertNotNull(ad(4).getTtFeedAd());
        assertNotNull(ad(5).getTtNativeExpressAd());
        assertEquals("7.50", ad(5).getCpm());
    }

    @Test
    public void gdtTemplateFeedShowClickAndCloseReachTheAdsListeners() throws Exception {
        fill("gdt-express", 900);
        GdtAdLoader.loadExpressFeedAd(slot(3001, "gdt-express", 0), feedListener, null, "r", false);
        await(1);
        UnionFeedAd feedAd = ad(0);
        feedAd.setInteractionListener(new UnionFeedAd.InteractionListener() {
            @Override
            public void onAdShow(View view) {
                heard.add("show");
            }

            @Override
            public void onAdClick(View view) {
                heard.add("click");
            }
        });
        feedAd.setDislikeCallback((position, value, enforce) -> heard.add("dislike " + position));
        // The template ad is itself the view: it is rendered, attached and the looper run so its
        // show fires before the clicks.
        ViewGroup view = feedAd.getGdtExpressFeedAd();
        feedAd.getGdtExpressFeedAd().render();
        activity.setContentView(view);
        idle();
        // A click on the ad view reaches onAdClick, and a click on its first child reaches the
        // dislike callback as position 1.
        view.performClick();
        view.getChildAt(0).performClick();
        assertEquals(List.of("load 1", "show", "click", "dislike 1"), heard);
        assertEquals("gdt", feedAd.getAdInfo().source);
    }

    @Test
    public void adxFeedIsWrappedAndAPlaceholderOrNoAdGoesToTheBackup() throws Exception {
        // Slot 3001's ADX entry has an empty payload and is served as a Liquid ad with no gdt
        // template view.
        UnionAdLoader.loadFeed(slot(3001, null, 0), feedListener, null);
        await(1);
        assertEquals(3001, ad(0).getAdInfo().slotId);
        assertNull(ad(0).getGdtExpressFeedAd());
        assertNotNull(ad(0).getLiquidFeedAd());

        // the exchange names gdt in its place: the backup loads gdt's unit of the slot
        fill("gdt-feed2", 400);
        UnionAdSlot slot = slot(3002, null, 0);
        // Without a backup this placeholder ends in error -1, as the no-backup load of 3002 below
        // shows.
        UnionAdLoader.loadFeed(slot, feedListener, new InfoFlowAdLoader(slot, feedListener));
        await(2);
        assertNotNull(ad(1).getGdtExpressFeedAd());
        assertEquals("gdt-feed2", ad(1).getAdInfo().unitId);

        // no ad: the backup loads tt, which has none either
        slot = slot(3003, null, 0);
        // Slot 3003 has no ADX entry; the backup moves the slot to its tt unit, tt-feed3, which
        // has no fill, and that error is the third answer.
        UnionAdLoader.loadFeed(slot, feedListener, new InfoFlowAdLoader(slot, feedListener));
        await(3);
        assertEquals("tt-feed3", slot.getUnitId());
        // without a backup the listener hears it
        UnionAdLoader.loadFeed(slot(3003, null, 0), feedListener, null);
        UnionAdLoader.loadFeed(slot(3002, null, 0), feedListener, null);
        await(5);
        // Order: two loads, the backup's tt failure, then 3003 and 3002 without backups giving no
        // fill and the placeholder error -1.
        assertEquals(List.of("load 1", "load 1", "40004 no fill", "40004 no fill", "-1 请求Liquid信息流广告返回占位符"), heard);

        // the feed waterfall as backup starts the network named, self-render for slot type 1
        slot = slot(3002, null, 1);
        UnionAdLoader.loadFeed(slot, feedListener, new FeedWaterfallLoader(slot, AdTool.getAdTool().getAdxManager().getSoList(3002), feedListener));
        await(6);
        // The waterfall took the unit from the slot's gdt entry, gdt-feed2.
        assertEquals("gdt-feed2", ad(2).getAdInfo().unitId);
        assertNull(ad(2).getGdtExpressFeedAd());
    }

    @Test
    public void adxFeedWhosePayloadNamesItsOwnFlowIsServed() throws Exception {
        UnionAdLoader.loadFeed(slot(3004, null, 0), feedListener, null);
        await(1);
        assertEquals(List.of("load 1"), heard);
        assertNotNull(ad(0).getLiquidFeedAd());
    }

    @Test
    public void feedWaterfallWalksTheTiersAndOnlyTheLastFailureReachesTheListener() throws Exception {
        fill("3001004", 500);
        UnionAdSlot slot = slot(3001, null, 0);
        // Tiers gdt-wf and tt-wf have no fill, so the walk reaches tier 3; wfSort is that tier's
        // position and the cpm its configured 5.00.
        new FeedWaterfallLoader(slot, AdTool.getAdTool().getAdxManager().getSoList(3001), feedListener).onSdkFailed("");
        await(1);
        assertEquals(List.of("load 1"), heard);
        assertNotNull(ad(0).getKsFeedAd());
        assertEquals("5.00", ad(0).getCpm());
        assertEquals("3", ad(0).getAdInfo().wfSort);

        System.clearProperty("adstub.3001004");
        // With ks cleared all three tiers fail; the sleep and idle let any late answer land so the
        // exact check proves a single error.
        new FeedWaterfallLoader(slot, AdTool.getAdTool().getAdxManager().getSoList(3001), feedListener).onSdkFailed("");
        await(2);
        Thread.sleep(50);
        idle();
        assertEquals(List.of("load 1", "40004 no fill"), heard);
    }

    @Test
    public void feedWaterfallPassesATierOfAnotherNetworkToTheNextOrTheListener() throws Exception {
        fill("3001004", 500);
        // The ssp tier is not one the feed waterfall loads, so it is passed over and ks fills;
        // with ssp as the only tier its error 60006, naming ssp, reaches the listener.
        new FeedWaterfallLoader(slot(3001, null, 0), tierList("ssp", "ssp-wf", "ks", "3001004"), feedListener).onSdkFailed("");
        await(1);
        new FeedWaterfallLoader(slot(3001, null, 0), tierList("ssp", "ssp-wf"), feedListener).onSdkFailed("");
        await(2);
        assertEquals(List.of("load 1", "60006 瀑布流不支持的广告源：ssp"), heard);
    }

    @Test
    public void infoFlowFallbackTriesTheOtherNetworkOnce() throws Exception {
        fill("gdt-feed", 300);
        UnionAdSlot slot = slot(3001, "tt-none", 0);
        // tt-none fails, so the fallback loads slot 3001's gdt unit, gdt-feed, filled at 300, as a
        // template ad.
        TTAdLoader.loadFeedAd2(slot, feedListener, new InfoFlowAdLoader(slot, feedListener), "", false);
        await(1);
        assertNotNull(ad(0).getGdtExpressFeedAd());

        System.clearProperty("adstub.gdt-feed");
        slot = slot(3001, "gdt-none", 0);
        GdtAdLoader.loadExpressFeedAd(slot, feedListener, new InfoFlowAdLoader(slot, feedListener), "", false);
        await(2);
        assertEquals(List.of("load 1", "40004 no fill"), heard);
        // The fallback rewrote the slot to tt-feed and gave up after that one switch, so the
        // listener hears a single no fill.
        assertEquals("tt-feed", slot.getUnitId());
    }

    @Test
    public void aLoadWithoutASlotIsRefusedByEachLoader() {
        // Each refusal is reported synchronously, so no await is needed; codes differ by loader
        // (60001 for gdt and ssp, 60006 for ks and tt, -1 for the ADX), and the banner call has no
        // listener, so six answers remain.
        GdtAdLoader.loadFeedAdList(null, feedListener, null, "");
        GdtAdLoader.loadExpressFeedAd(null, feedListener, null, "", false);
        KsAdHelper.loadFeedAd(null, feedListener, null, "", false);
        SspAdManager.loadFeedAd3(null, feedListener, null, "", false);
        TTAdLoader.loadFeedAd2(null, feedListener, null, "", false);
        UnionAdLoader.loadFeed(null, feedListener, null);
        GdtAdLoader.loadBannerAd(null, null, null, "", false);
        assertEquals(List.of("60001 请求GDT信息流广告错误", "60001 请求GDT信息流广告错误", "60006 请求KS信息流广告错误",
                "60001 请求SSP信息流广告错误", "60006 请求TT信息流广告错误", "-1 请求Liquid信息流广告 unionAdSlot = null"), heard);
    }
}
