/*
 * Exercises the interstitial loaders for the gdt, ks, ssp and tt networks on slot 3001, plus
 * vivo's full-screen ad shown as an interstitial, and checks what reaches a listener and the
 * reports. Each test calls a network's static loader or show helper, runs the main looper (and,
 * for waterfalls, waits on pool threads) through await or idle, then compares the shared events
 * list with an expected order. The listener field writes one line per loaded ad and keeps the ad
 * in ads, relay turns wrapper callbacks into events, and Backup plays the backup callback. setUp
 * hands SETTINGS and five network names to the base class before every test, and settlePool waits
 * for the shared pool afterwards so a close-triggered preload does not run into the next test.
 */
package com.lannevel.union.sdk.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.SdkTestBase;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adcache.AdCache;
import com.lannevel.union.sdk.draw.FullScreenVideoAdImpl;
import com.lannevel.union.sdk.draw.SplashAdConfig;
import com.lannevel.union.sdk.gdt.GdtAdLoader;
import com.lannevel.union.sdk.gdt.KsAdHelper;
import com.lannevel.union.sdk.gdt.SspAdManager;
import com.lannevel.union.sdk.gdt.TTAdLoader;
import com.lannevel.union.sdk.gdt.VivoAdHelper;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;
import com.lannevel.union.sdk.waterfall.BackupAdCallback;
import com.lannevel.union.sdk.waterfall.FeedAdStrategy;
import com.lannevel.union.sdk.waterfall.InterstitialAdWaterfall;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Interstitial ads: each network's load into a UnionInteractionAd, the backup rule on
 * failure, the shows and their relayed events, the serial waterfall and the one-shot fallback, all
 * on slot 3001 of a settings file of this test's own.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest extends SdkTestBase {
    /**
     * Matches slot_id 3001 in SETTINGS; the waterfall tests read this slot's wf.so tiers through
     * getSoList(SLOT).
     */
    private static final long SLOT = 3001L;
    /**
     * unit maps each network to the slot's own unit, which the fallback and named-start cases
     * load. wf.so holds four tiers ordered by pos 1 to 4 at cpm 20, 15, 10 and 8. The tt tier has
     * st 1, which the waterfall test expects to load the video interstitial.
     */
    private static final String SETTINGS = "{\"data\":{\"as\":[{\"slot_id\":3001,"
            + "\"unit\":{\"gdt\":\"gdt-i\",\"ks\":\"3001005\",\"ssp\":\"ssp-i\",\"tt\":\"tt-i\"},\"st\":{\"tt\":1},"
            + "\"wf\":{\"so\":[{\"id\":\"gdt\",\"si\":\"gdt-w\",\"pos\":1,\"vt\":60000,\"cpm\":\"20.00\",\"st\":0},"
            + "{\"id\":\"ssp\",\"si\":\"ssp-w\",\"pos\":2,\"cpm\":\"15.00\",\"st\":0},"
            + "{\"id\":\"tt\",\"si\":\"tt-wv\",\"pos\":3,\"cpm\":\"10.00\",\"st\":1},"
            + "{\"id\":\"ks\",\"si\":\"3001006\",\"pos\":4,\"cpm\":\"8.00\",\"st\":0}]}}]}}";

    /**
     * Every callback appends one line here, and assertions compare the whole list, so both the
     * count and the order of appends matter; tests clear it between steps.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Ads in the order onLoad delivered them; tests index into it by the order of their load
     * calls.
     */
    private final List<UnionInteractionAd> ads = new ArrayList<>();

    private final UnionInteractionAd.UnionInteractionAdListener listener = new UnionInteractionAd.UnionInteractionAdListener() {
        @Override
        public void onError(int code, String msg) {
            // Error lines read "error <code> <msg>", for example "error 40004 no fill".
            events.add("error " + code + " " + msg);
        }

        @Override
        public void onLoad(List<UnionInteractionAd> list) {
            for (UnionInteractionAd ad : list) {
                // Line format is "load <source> <unitId> <cpm>"; for example, a fill of 1500 on a
                // slot with switch "2" gives "load gdt gdt-i 15.00".
                events.add("load " + ad.getAdInfo().source + " " + ad.getAdInfo().unitId + " " + ad.getCpm());
                ads.add(ad);
            }
        }
    };

    /**
     * Set on loaded ads through setInteractionListener; it records the wrapper's callbacks, not
     * the network SDK's own.
     */
    private final UnionInteractionAd.InteractionListener relay = new UnionInteractionAd.InteractionListener() {
        @Override
        public void onAdClick(View view) {
            events.add("click");
        }

        @Override
        public void onAdShow(View view) {
            events.add("show");
        }

        @Override
        public void onAdClose() {
            events.add("close");
        }

        @Override
        public void onRenderFail(View view, String msg, int code) {
            events.add("renderFail");
        }
    };

    @Before
    public void setUp() throws Exception {
        start(SETTINGS, "tt", "gdt", "ks", "ssp", "vv");
        // Empties the Robolectric log after startup so each test begins with an empty log.
        ShadowLog.clear();
    }

    /** A close preloads the slot's waterfall through the shared pool: let it settle. */
    @After
    public void settlePool() throws InterruptedException {
        // Polls at most 300 times at 10 ms, about 3 s, until the pool has no active task and an
        // empty queue; after that it returns anyway.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ExecutorServiceFactory.getThreadPool(6);
        for (int i = 0; i < 300 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
            Thread.sleep(10);
        }
    }

    /**
     * With switch "1" a load carries the slot's 5.00 (tt-i filled at 700 still loads at 5.00);
     * with "2" it carries the fill divided by 100 (gdt-i 1500 gives 15.00).
     */
    private UnionAdSlot slot(String unit, String wfSwitch) {
        UnionAdSlot slot = new UnionAdSlot(SLOT);
        slot.setUnitId(unit);
        slot.setCpm("5.00");
        slot.setWf_switch(wfSwitch);
        return slot;
    }

    /** Runs the main looper until the events list has n entries (waterfalls hop through a pool). */
    private void await(int n) throws InterruptedException {
        // Each pass runs the main looper and then sleeps 10 ms so pool threads can post; after
        // about 3 s it stops and leaves the assertion to fail. The final idle flushes anything
        // posted during the last sleep.
        for (int i = 0; i < 300 && events.size() < n; i++) {
            idle();
            Thread.sleep(10);
        }
        idle();
    }

    @Test
    public void eachNetworkLoadsAnInterstitialWithItsAdInfo() throws Exception {
        // fill takes unit and price pairs; tt-i's 700 never shows because its slot uses switch
        // "1".
        fill("gdt-i", 1500, "3001005", 900, "ssp-i", 1200, "tt-i", 700, "tt-iv", 800);
        GdtAdLoader.loadInteractionAd(slot("gdt-i", "2"), listener, null, "r1", false);
        KsAdHelper.loadInteractionAd(slot("3001005", "2"), listener, null, "r2", false);
        SspAdManager.loadInteractionAd(slot("ssp-i", "2"), listener, null, "r3", false);
        TTAdLoader.loadInteractionAd(slot("tt-i", "1"), listener, null, "r4", false);
        TTAdLoader.loadInteractionVideoAd(slot("tt-iv", "2"), listener, null, "r5", false);
        await(5);
        assertEquals(List.of("load gdt gdt-i 15.00", "load ks 3001005 9.00", "load ssp ssp-i 12.00",
                "load tt tt-i 5.00", "load tt tt-iv 8.00"), events);
        // Each ad keeps its network object under its own getter: gdt's UnifiedInterstitialAD, ks,
        // ssp under getBdExpressInterstitialAd, tt's template ad and tt's video ad.
        assertNotNull(ads.get(0).getUnifiedInterstitialAD());
        assertNotNull(ads.get(1).getKsInterstitialAd());
        assertNotNull(ads.get(2).getBdExpressInterstitialAd());
        assertNotNull(ads.get(3).getTtNativeExpressAd());
        assertNotNull(ads.get(4).getTTFullScreenVideoAd());
        for (UnionInteractionAd ad : ads) {
            assertEquals(SLOT, ad.getAdInfo().slotId);
            assertTrue(ad.isValid());
        }
    }

    /** A backup that records the networks handed to it and is exhausted when told. */
    private final class Backup implements BackupAdCallback {
        /**
         * Set by the test between rounds; its value decides whether a failed load goes to
         * onSdkFailed or to the listener's onError.
         */
        boolean exhausted;

        @Override
        public void onSdkFailed(String sdk) {
            // The tt template load and the tt video load both report as "tt", so a round records
            // "backup tt" twice.
            events.add("backup " + sdk);
        }

        @Override
        public boolean isBackupExhausted() {
            return exhausted;
        }

        @Override
        public void onAdLoaded(Object ad) {
        }

        @Override
        public void onSdkStart(String next, String current) {
        }

        @Override
        public void onAdDismissed() {
        }

        @Override
        public void onBackupListReady(List<String> list, UnionRewardVideoAd ad) {
        }

        @Override
        public boolean onAdError(int code, String msg) {
            // Returns false, so this callback never claims an error for itself.
            return false;
        }

        @Override
        public void loadNextSdk(String sdk) {
        }
    }

    private void loadEverywhere(BackupAdCallback backup) throws Exception {
        // Nothing is filled in the test that uses this, so all five loads fail; clearing first
        // leaves one round's lines for the assertion.
        events.clear();
        GdtAdLoader.loadInteractionAd(slot("gdt-i", "1"), listener, backup, "", false);
        KsAdHelper.loadInteractionAd(slot("3001005", "1"), listener, backup, "", false);
        SspAdManager.loadInteractionAd(slot("ssp-i", "1"), listener, backup, "", false);
        TTAdLoader.loadInteractionAd(slot("tt-i", "1"), listener, backup, "", false);
        TTAdLoader.loadInteractionVideoAd(slot("tt-iv", "1"), listener, backup, "", false);
        await(5);
    }

    @Test
    public void failuresGoToTheBackupUntilItIsExhaustedThenToOnError() throws Exception {
        Backup backup = new Backup();
        loadEverywhere(backup);
        assertEquals(List.of("backup gdt", "backup ks", "backup ssp", "backup tt", "backup tt"), events);
        // Once exhausted, each failure reaches onError as 40004 "no fill" instead of the backup.
        backup.exhausted = true;
        loadEverywhere(backup);
        assertEquals(List.of("error 40004 no fill", "error 40004 no fill", "error 40004 no fill",
                "error 40004 no fill", "error 40004 no fill"), events);
        // With no backup at all the five failures also reach onError.
        loadEverywhere(null);
        assertEquals(5, events.size());
        // 15 is three rounds of five loads, one ad_load_fail report per failure, whether the
        // backup or the listener took it.
        assertEquals(15, reports("ad_load_fail").size());
        // a missing slot is refused at once
        events.clear();
        // A null slot is answered during the call itself, with no await: 60001 for gdt and ssp,
        // 60006 for tt's video load.
        GdtAdLoader.loadInteractionAd(null, listener, backup, "", false);
        SspAdManager.loadInteractionAd(null, listener, backup, "", false);
        TTAdLoader.loadInteractionVideoAd(null, listener, backup, "", false);
        assertEquals(List.of("error 60001 请求GDT插屏1.0广告错误", "error 60001 请求SSP插屏1.0广告错误",
                "error 60006 请求TT插屏视频广告错误"), events);
        // so is a ks load before its SDK is up
        networksDown();
        // The ks refusal comes with code 60006 and is the fourth line, index 3, after the three
        // above.
        KsAdHelper.loadInteractionAd(slot("3001005", "1"), listener, backup, "", false);
        assertEquals("error 60006 请求KS插屏广告错误", events.get(3));
    }

    /**
     * Fills the unit at 1000, loads it with switch "1" through gdt or ssp, takes the one ad,
     * attaches relay and clears events and the log, so later checks see only the show.
     */
    private UnionInteractionAd loadOne(String unit, boolean gdt) throws Exception {
        fill(unit, 1000);
        if (gdt) {
            GdtAdLoader.loadInteractionAd(slot(unit, "1"), listener, null, "", false);
        } else {
            SspAdManager.loadInteractionAd(slot(unit, "1"), listener, null, "", false);
        }
        await(1);
        // Removing the ad leaves ads empty, so the next loadOne again finds its ad at index 0.
        UnionInteractionAd ad = ads.remove(0);
        ad.setInteractionListener(relay);
        events.clear();
        ShadowLog.clear();
        return ad;
    }

    @Test
    public void shownInterstitialsRelayShowClickAndCloseToTheListenerAndReports() throws Exception {
        // Gives gdt-i a package value before the load; the single ad_download_click below depends
        // on it.
        fill("gdt-i.package", "com.example.game");
        UnionInteractionAd gdt = loadOne("gdt-i", true);
        // Running the looper once is enough for show and close to be relayed, so both precede the
        // clicks fired below.
        GdtAdLoader.showInteractionAd(gdt.getUnifiedInterstitialAD(), activity);
        idle();
        // The network SDK's listener is read reflectively from the ad's "listener" field so clicks
        // can be fired by hand.
        UnifiedInterstitialADListener gdtSdk = ReflectionHelpers.getField(gdt.getUnifiedInterstitialAD(), "listener");
        gdtSdk.onADClicked();
        gdtSdk.onADClicked();
        // Each of the two clicks is relayed, even though the ad has already closed.
        assertEquals(List.of("show", "close", "click", "click"), events);
        assertReported("gdt");
        // a click asking for it is reported as a download click once
        assertEquals(1, reports("ad_download_click").size());
        UnionInteractionAd ssp = loadOne("ssp-i", false);
        // The ssp show also takes the ad's info.
        SspAdManager.showInterstitial(ssp.getBdExpressInterstitialAd(), ssp.getAdInfo(), activity);
        idle();
        ((ExpressInterstitialListener) ReflectionHelpers.getField(ssp.getBdExpressInterstitialAd(), "listener")).onAdClick();
        assertEquals(List.of("show", "close", "click"), events);
        assertReported("ssp");

        // vivo's interstitial is its full-screen ad; its show relays to the full-screen listener
        final List<UnionFullScreenVideoAd> loaded = new ArrayList<>();
        // Vivo's full-screen load takes a SplashAdConfig whose full-screen listener collects the
        // ad into loaded.
        fill("vv-i", 600);
        VivoAdHelper.loadFullScreenAd(slot("vv-i", "1"), SplashAdConfig.create(false, null,
                new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        events.add("error " + code);
                    }

                    @Override
                    public void onLoad(UnionFullScreenVideoAd ad) {
                        loaded.add(ad);
                    }
                }, null, "r"));
        idle();
        // The cast reaches vivoAd, which the vivo show helper needs.
        FullScreenVideoAdImpl vivo = (FullScreenVideoAdImpl) loaded.get(0);
        vivo.setAdInteractionListener(new UnionFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                events.add("vv show");
            }

            @Override
            public void onAdVideoBarClick() {
                events.add("vv click");
            }

            @Override
            public void onAdClose() {
                events.add("vv close");
            }

            @Override
            public void onVideoComplete() {
                events.add("vv complete");
            }

            @Override
            public void onRewardVerify(boolean verify, int amount, String name) {
            }
        });
        // Cleared so that only the show's callbacks are compared.
        events.clear();
        VivoAdHelper.showInterstitialAd(vivo.vivoAd, activity);
        idle();
        // The vivo show relays show, complete and close, with no click.
        assertEquals(List.of("vv show", "vv complete", "vv close"), events);
    }

    @Test
    public void ttAndKsInterstitialsAndFullScreenVideosShownByTheHostReachTheirListeners() throws Exception {
        // Two interstitial units and two full-screen video units, loaded in that order below.
        fill("tt-iv", 800, "3001005", 900, "tt-fs", 700, "3001013", 600);
        final List<UnionFullScreenVideoAd> videos = new ArrayList<>();
        UnionFullScreenVideoAd.UnionFullScreenVideoAdListener loaded = new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                events.add("error " + code);
            }

            @Override
            public void onLoad(UnionFullScreenVideoAd ad) {
                videos.add(ad);
            }
        };
        TTAdLoader.loadInteractionVideoAd(slot("tt-iv", "1"), listener, null, "", false);
        KsAdHelper.loadInteractionAd(slot("3001005", "1"), listener, null, "", false);
        TTAdLoader.loadFullScreenVideoAd3(slot("tt-fs", "1"), SplashAdConfig.create(false, null, loaded, null, "r"));
        KsAdHelper.loadFullScreenVideoAd2(slot("3001013", "1"), SplashAdConfig.create(false, null, loaded, null, "r"));
        idle();
        for (UnionInteractionAd ad : ads) {
            ad.setInteractionListener(relay);
        }
        for (UnionFullScreenVideoAd video : videos) {
            video.setAdInteractionListener(new UnionFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    events.add("video show");
                }

                @Override
                public void onAdVideoBarClick() {
                    events.add("video click");
                }

                @Override
                public void onAdClose() {
                    events.add("video close");
                }

                @Override
                public void onVideoComplete() {
                    events.add("video complete");
                }

                @Override
                public void onRewardVerify(boolean verify, int amount, String name) {
                    events.add("reward " + verify);
                }
            });
        }
        events.clear();
        ShadowLog.clear();
        // The shows are called on the network objects themselves, not through a loader's show
        // helper, yet still reach the wrapper's listeners.
        ads.get(0).getTTFullScreenVideoAd().showFullScreenVideoAd(activity);
        ads.get(1).getKsInterstitialAd().showInterstitialAd(activity, null);
        ((FullScreenVideoAdImpl) videos.get(0)).ttAd.showFullScreenVideoAd(activity);
        ((FullScreenVideoAdImpl) videos.get(1)).ksFullScreenVideoAd.showFullScreenVideoAd(activity, null);
        idle();
        // Each full-screen video yields show, complete, an unverified reward and close; each
        // interstitial yields only show and close, and the interstitials come first.
        List<String> video = List.of("video show", "video complete", "reward false", "video close");
        List<String> expected = new ArrayList<>(List.of("show", "close", "show", "close"));
        expected.addAll(video);
        expected.addAll(video);
        assertEquals(expected, events);
        for (String event : new String[]{"ad_show", "ad_close", "ad_play_duration"}) {
            // ad_show, ad_close and ad_play_duration are reported once per shown ad, in show order
            // tt, ks, tt, ks.
            assertEquals(event, List.of("tt", "ks", "tt", "ks"), reported(event, "source"));
        }
        // Only the two full-screen videos report ad_video_complete.
        assertEquals(List.of("tt", "ks"), reported("ad_video_complete", "source"));
    }

    /**
     * Requires at least one report of each event, and every report of it must name this source.
     */
    private void assertReported(String source) {
        for (String event : new String[]{"ad_show", "ad_click", "ad_close", "ad_play_duration"}) {
            List<String> lines = reports(event);
            assertFalse(event, lines.isEmpty());
            for (String line : lines) {
                assertTrue(line, line.contains("source=" + source));
            }
        }
    }

    /**
     * Handed to a UnifiedInterstitialAD built outside the loaders; it records only render, open
     * and close, so the test sees the SDK's own calls.
     */
    private UnifiedInterstitialADListener sdkRecorder() {
        return new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onNoAD(AdError error) {
            }

            @Override
            public void onADExposure() {
            }

            @Override
            public void onADClicked() {
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADOpened() {
                events.add("sdk opened");
            }

            @Override
            public void onADClosed() {
                events.add("sdk closed");
            }

            @Override
            public void onRenderSuccess() {
                events.add("sdk rendered");
            }

            @Override
            public void onRenderFail() {
            }
        };
    }

    @Test
    public void gdtShowWithInfoRetriesOnceAfterASecondAndAMissingAdIsAFailedShow() throws Exception {
        UnionInteractionAd ready = loadOne("gdt-i", true);
        // A loaded ad shows at once: show then close.
        GdtAdLoader.showInteractionAdWithInfo(ready.getUnifiedInterstitialAD(), ready.getAdInfo());
        idle();
        assertEquals(List.of("show", "close"), events);

        // an ad that is not valid yet is tried once more a second later
        events.clear();
        fill("gdt-late", 300);
        // Built directly with unit gdt-late (filled at 300), and its show is asked for before
        // loadAD, so the ad is not yet valid when the show runs.
        UnifiedInterstitialAD late = new UnifiedInterstitialAD(activity, "gdt-late", sdkRecorder());
        GdtAdLoader.showInteractionAdWithInfo(late, ready.getAdInfo());
        late.loadAD();
        idle();
        // After the load only the render has happened; the show is still pending.
        assertEquals(List.of("sdk rendered"), events);
        // Advancing the looper by 1000 ms runs the one retry, which now opens and closes the ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(List.of("sdk rendered", "sdk opened", "sdk closed"), events);

        // Each of the three null shows adds one ad_show_fail report.
        GdtAdLoader.showInteractionAd(null, activity);
        GdtAdLoader.showInteractionAdWithInfo(null, ready.getAdInfo());
        SspAdManager.showInterstitial(null, ready.getAdInfo(), activity);
        assertEquals(3, reports("ad_show_fail").size());
    }

    @Test
    public void waterfallTriesItsTiersInOrderUntilOneFills() throws Exception {
        // Only the tt tier's unit is filled, so the gdt and ssp tiers fail first.
        fill("tt-wv", 900);
        // onSdkFailed("") sets off the waterfall at its first tier.
        new InterstitialAdWaterfall(new UnionAdSlot(SLOT), AdTool.getAdTool().getAdxManager().getSoList(SLOT), listener)
                .onSdkFailed("");
        await(1);
        // the tt tier has slot type 1: its video interstitial, priced and sorted by the tier
        assertEquals(List.of("load tt tt-wv 10.00"), events);
        // wfSort "3" is the tt tier's pos.
        assertEquals("3", ads.get(0).getAdInfo().wfSort);
        assertNotNull(ads.get(0).getTTFullScreenVideoAd());
        // Requests follow pos order, and the ks tier is never requested because tt filled.
        assertEquals(List.of("gdt-w", "ssp-w", "tt-wv"), reported("ad_request", "unit_id"));

        // with no fill anywhere the last tier's failure reaches onError, once
        events.clear();
        ShadowLog.clear();
        // Removes tt-wv's fill so that every tier fails.
        System.clearProperty("adstub.tt-wv");
        new InterstitialAdWaterfall(new UnionAdSlot(SLOT), AdTool.getAdTool().getAdxManager().getSoList(SLOT), listener)
                .onSdkFailed("");
        await(1);
        // The extra 200 ms and idle give a second onError time to show up before the check for
        // exactly one.
        Thread.sleep(200);
        idle();
        assertEquals(List.of("error 40004 no fill"), events);
        // All four tiers were requested, the ks tier with its unit 3001006.
        assertEquals(List.of("gdt-w", "ssp-w", "tt-wv", "3001006"), reported("ad_request", "unit_id"));

        // a tt tier of slot type 0 loads the plain (template) interstitial; a named start loads
        // the slot's own unit of that network
        events.clear();
        ads.clear();
        fill("tt-we", 900, "3001005", 700);
        List<AdSetting.Data.As.Wf.So> tiers = new ArrayList<>();
        // A single tier with st 0 and cpm 9.00, parsed from JSON.
        tiers.add(new AdSetting.Data.As.Wf.So(new JSONObject("{\"id\":\"tt\",\"si\":\"tt-we\",\"cpm\":\"9.00\",\"st\":0}")));
        InterstitialAdWaterfall waterfall = new InterstitialAdWaterfall(new UnionAdSlot(SLOT), tiers, listener);
        waterfall.onSdkFailed("");
        await(1);
        // "__sdk__ks" loads the slot's ks unit 3001005 from SETTINGS; it comes back at 9.00, not
        // at its 700 fill.
        waterfall.onSdkStart("__sdk__ks", "");
        await(2);
        assertEquals(List.of("load tt tt-we 9.00", "load ks 3001005 9.00"), events);
        // The st 0 tier yields the template interstitial, which holds no full-screen video ad.
        assertNull(ads.get(0).getTTFullScreenVideoAd());
    }

    @Test
    public void closingAnInterstitialPreloadsTheSlotsWaterfallIntoTheCache() throws Exception {
        UnionInteractionAd ad = loadOne("gdt-i", true);
        // Filled after the gdt load, so only the preload started by the close can use it; the
        // waterfall's gdt-w tier has no fill.
        fill("ssp-w", 1500);
        GdtAdLoader.showInteractionAd(ad.getUnifiedInterstitialAD(), activity);
        // Polls for about 3 s for the slot's cache entry, which the preload fills from a pool
        // thread.
        for (int i = 0; i < 300 && AdCache.interactionCache.get(SLOT) == null; i++) {
            idle();
            Thread.sleep(10);
        }
        UnionInteractionAd next = AdCache.interactionCache.get(SLOT).get(0);
        assertEquals("ssp-w", next.getAdInfo().unitId);
        // 15.00 is the ssp tier's cpm in SETTINGS.
        assertEquals("15.00", next.getCpm());
    }

    @Test
    public void fallbackStrategyTriesOneOtherNetworkOnly() throws Exception {
        // gdt fails over to tt's video interstitial, on the slot's tt unit
        fill("tt-i", 800);
        UnionAdSlot slot = slot("gdt-i", "1");
        // The strategy gets the same slot and listener; gdt-i has no fill, so the load moves to
        // tt.
        GdtAdLoader.loadInteractionAd(slot, listener, new FeedAdStrategy(slot, listener), "r", false);
        await(1);
        // The tt load carries the slot's 5.00, not its 800 fill.
        assertEquals(List.of("load tt tt-i 5.00"), events);
        assertNotNull(ads.get(0).getTTFullScreenVideoAd());

        // tt fails over to gdt; when that fails too the listener hears it
        events.clear();
        slot = slot("tt-x", "1");
        // tt-x has no fill, so the strategy moves to gdt, and that fails too.
        TTAdLoader.loadInteractionAd(slot, listener, new FeedAdStrategy(slot, listener), "r", false);
        await(1);
        assertEquals(List.of("error 40004 no fill"), events);
        // The strategy has switched the slot's unit to gdt's unit from SETTINGS before trying it.
        assertEquals("gdt-i", slot.getUnitId());
    }
}
