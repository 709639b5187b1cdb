/*
 * Exercises full-screen video loading for slot 3001 across tt, gdt, ks, ssp and vivo loaders, with
 * answers going either to the listener or, when preloading, to a recording backup callback.
 * Waterfall tests build WaterfallFullScreenVideoAd branches over the slot's four tiers, share a
 * pool, a barrier and counters, and start them with onSdkFailed; settle then pumps the looper
 * until the expected answers arrived. Further tests cover a waterfall cut short by a better cached
 * reward ad, the waterfall's own pool threads ending, the fs_backup list moving to the next
 * network, and the events a shown ad relays.
 */
package com.lannevel.union.sdk.fullscreen;

import static org.junit.Assert.assertEquals;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.SdkTestBase;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adcache.AdCache;
import com.lannevel.union.sdk.draw.AdInfo;
import com.lannevel.union.sdk.draw.FullScreenVideoAdImpl;
import com.lannevel.union.sdk.draw.RewardVideoAdImpl;
import com.lannevel.union.sdk.draw.SplashAdConfig;
import com.lannevel.union.sdk.gdt.GdtAdLoader;
import com.lannevel.union.sdk.gdt.KsAdHelper;
import com.lannevel.union.sdk.gdt.SspAdManager;
import com.lannevel.union.sdk.gdt.TTAdLoader;
import com.lannevel.union.sdk.gdt.VivoAdHelper;
import com.lannevel.union.sdk.waterfall.BackupAdCallback;
import com.lannevel.union.sdk.waterfall.FullScreenBackupLoader;
import com.lannevel.union.sdk.waterfall.WaterfallFullScreenVideoAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

/**
 * Full-screen videos: a load from each network, the parallel waterfall, the backup list, and a
 * shown ad's events.
 */
@RunWith(RobolectricTestRunner.class)
public class FullScreenVideoTest extends SdkTestBase {
    private static final long SLOT = 3001L;
    /**
     * 3009 is the bidding slot whose cached reward ad can cut the waterfall short; slot 3001 has
     * gdt and ks full-screen units, a backup list of gdt then ks, and four waterfall tiers priced
     * 15, 12, 8 and 6.
     */
    private static final String SETTINGS = "{\"data\":{\"full_bidding_slot_id\":3009,\"slot_id_buff\":[3009],\"as\":[{"
            + "\"slot_id\":3001,\"fs\":{\"gdt\":\"gdt-fs\",\"ks\":\"3001013\"},\"fs_backup\":[\"__sdk__gdt\",\"__sdk__ks\"],"
            + "\"wf\":{\"so\":[{\"id\":\"tt\",\"si\":\"tt-fs\",\"pos\":1,\"cpm\":\"15.00\"},{\"id\":\"gdt\",\"si\":\"gdt-fs\",\"pos\":2,\"cpm\":\"12.00\"},"
            + "{\"id\":\"ks\",\"si\":\"3001013\",\"pos\":3,\"cpm\":\"8.00\"},{\"id\":\"vv\",\"si\":\"vv-fs\",\"pos\":4,\"cpm\":\"6.00\"}]}}]}}";

    /**
     * Copy-on-write lists, because waterfall branches answer from pool threads while the test
     * thread reads.
     */
    private final List<String> answers = new CopyOnWriteArrayList<>();
    private final List<UnionFullScreenVideoAd> ads = new CopyOnWriteArrayList<>();
    private final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener = new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
        @Override
        public void onError(int code, String msg) {
            answers.add(code + " " + msg);
        }

        @Override
        public void onLoad(UnionFullScreenVideoAd ad) {
            answers.add("load " + ad);
            ads.add(ad);
        }
    };
    /**
     * Four-thread pool handed to the waterfalls; a new one per test, shut down after it.
     */
    private ExecutorService pool;

    /** A backup callback that records what the loaders hand it and lets them move on. */
    private final BackupAdCallback recorder = new BackupAdCallback() {
        public void onAdLoaded(Object ad) {
            answers.add("slot " + ad);
        }

        public void onSdkFailed(String sdkName) {
            answers.add("failed " + sdkName);
        }

        // Records only the code, so the preload test sees "slot 40004" ahead of the network's
        // onSdkFailed.
        public boolean onAdError(int code, String msg) {
            answers.add("slot " + code);
            return false;
        }

        public boolean isBackupExhausted() {
            return false;
        }

        public void onSdkStart(String nextSdk, String currentSdk) {
        }

        public void onAdDismissed() {
        }

        public void onBackupListReady(List<String> backupList, UnionRewardVideoAd adxAd) {
        }

        public void loadNextSdk(String sdkName) {
        }
    };

    @Before
    public void setUp() throws Exception {
        start(SETTINGS, "tt", "gdt", "ks", "ssp", "vv");
        pool = Executors.newFixedThreadPool(4);
    }

    @After
    public void tearDown() {
        pool.shutdownNow();
    }

    private static UnionAdSlot slot(String unitId) {
        UnionAdSlot slot = new UnionAdSlot(SLOT);
        slot.setUnitId(unitId);
        slot.setWf_switch("2");
        return slot;
    }

    private SplashAdConfig config(boolean preload, BackupAdCallback callback) {
        // With preload and a callback, loads go to the callback instead of the listener, as the
        // first two tests show.
        return SplashAdConfig.create(preload, null, listener, callback, "req-fs");
    }

    private void loadEverywhere(SplashAdConfig config) {
        // The fixed order tt, gdt, ks, ssp, vv fixes the order of answers, and one idle is enough
        // for all five to answer.
        TTAdLoader.loadFullScreenVideoAd3(slot("tt-fs"), config);
        GdtAdLoader.loadFullScreenVideoAd(slot("gdt-fs"), config);
        KsAdHelper.loadFullScreenVideoAd2(slot("3001013"), config);
        SspAdManager.loadFullScreenVideoAd(slot("ssp-fs"), config);
        VivoAdHelper.loadFullScreenAd(slot("vv-fs"), config);
        idle();
    }

    /** Runs the main looper until the listener has this many answers, then a little longer. */
    private void settle(int count) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about five seconds, then 100 ms and an idle more so a late
        // extra answer still shows in the exact checks.
        for (int i = 0; i < 250 && answers.size() < count; i++) {
            Thread.sleep(20);
            idle();
        }
        Thread.sleep(100);
        idle();
    }

    /** The network of each error the SDK reported. */
    private static List<String> errorReports() {
        // Each "ad_error" report is cut down to its source=name part, so one containing
        // "source=gdt" becomes "source=gdt"; a report without that part stays whole.
        return reports(null).stream().filter(msg -> msg.startsWith("ad_error"))
                .map(msg -> msg.replaceAll(".*(source=\\w+).*", "$1")).collect(Collectors.toList());
    }

    @Test
    public void eachNetworkLoadsToTheFullScreenListener() {
        // Fill strings are cents, "1500" giving cpm=15.00.
        fill("tt-fs", "1500", "gdt-fs", "1200", "3001013", "800", "ssp-fs", "600", "vv-fs", "500");
        loadEverywhere(config(false, null));
        assertEquals(List.of("load FullScreenVideoAd{source=tt, cpm=15.00}", "load FullScreenVideoAd{source=gdt, cpm=12.00}",
                "load FullScreenVideoAd{source=ks, cpm=8.00}", "load FullScreenVideoAd{source=ssp, cpm=6.00}",
                "load FullScreenVideoAd{source=vv, cpm=5.00}"), answers);
        // and no filled load is reported as an error
        assertEquals(List.of(), errorReports());

        // no fill, and a request without a slot, reach the full-screen listener
        answers.clear();
        System.clearProperty("adstub.vv-fs");
        VivoAdHelper.loadFullScreenAd(slot("vv-fs"), config(false, null));
        idle();
        // Null slots are refused synchronously with each loader's own code and message; the vivo
        // no-fill does not appear among the error reports below.
        TTAdLoader.loadFullScreenVideoAd3(null, config(false, null));
        GdtAdLoader.loadFullScreenVideoAd(null, config(false, null));
        KsAdHelper.loadFullScreenVideoAd2(null, config(false, null));
        assertEquals(List.of("40004 no fill", "60006 请求TT全屏视频广告错误", "60001 请求GDT全屏插屏广告错误",
                "60006 请求KS全屏视频广告错误"), answers);
        // each reported as an error of its own network
        assertEquals(List.of("source=tt", "source=gdt", "source=ks"), errorReports());
    }

    @Test
    public void preloadHandsAdsToTheBackupCallbackAndFailuresNameTheirNetwork() {
        fill("tt-fs", "1500", "gdt-fs", "1200", "3001013", "800", "ssp-fs", "600", "vv-fs", "500");
        loadEverywhere(config(true, recorder));
        assertEquals(List.of("slot FullScreenVideoAd{source=tt, cpm=15.00}", "slot FullScreenVideoAd{source=gdt, cpm=12.00}",
                "slot FullScreenVideoAd{source=ks, cpm=8.00}", "slot FullScreenVideoAd{source=ssp, cpm=6.00}",
                "slot FullScreenVideoAd{source=vv, cpm=5.00}"), answers);

        answers.clear();
        clearFills();
        // Each failure calls onAdError and then onSdkFailed with its network, except ssp, which
        // only calls onSdkFailed.
        loadEverywhere(config(true, recorder));
        assertEquals(List.of("slot 40004", "failed tt", "slot 40004", "failed gdt", "slot 40004", "failed ks",
                "failed ssp", "slot 40004", "failed vv"), answers);
    }

    /** Two branches share the tiers, the barrier and the config's counters. */
    private void startWaterfall(boolean preload) {
        // One builder builds both configs, so they share the same click and show counters; each
        // branch's slot asks for two requests.
        SplashAdConfig.Builder builder = new SplashAdConfig.Builder();
        builder.clickCount = new AtomicInteger();
        builder.showCount = new AtomicInteger();
        builder.fullScreenListener = listener;
        builder.isBuff = preload;
        List<WaterfallFullScreenVideoAd> branches = new ArrayList<>();
        CyclicBarrier barrier = new CyclicBarrier(2);
        List<com.lannevel.adx.sdk.entity.AdSetting.Data.As.Wf.So> tiers = AdTool.getAdTool().getAdxManager().getSoList(SLOT);
        for (int i = 0; i < 2; i++) {
            UnionAdSlot slot = slot("");
            slot.setReq_count(2);
            SplashAdConfig config = builder.build();
            WaterfallFullScreenVideoAd branch = new WaterfallFullScreenVideoAd(slot, config, tiers, barrier, pool);
            // The branch becomes its config's slot, so loads made with that config report back to
            // it, as FullScreenBackupLoader does further down.
            config.slot = branch;
            branches.add(branch);
        }
        for (WaterfallFullScreenVideoAd branch : branches) {
            // A waterfall is entered by a failure call, which makes each branch take its next
            // tier.
            branch.onSdkFailed("start");
        }
    }

    @Test
    public void waterfallBranchesWalkTheTiersUntilOneFills() throws Exception {
        // Only ks, tier 3, fills, so the branches pass over tt and gdt and a single load at the
        // tier's 8.00 comes out.
        fill("3001013", "800");
        startWaterfall(true);
        settle(1);
        assertEquals(List.of("load FullScreenVideoAd{source=ks, cpm=8.00}"), answers);
    }

    @Test
    public void parallelBranchesOfOneWaterfallEachKeepTheirTier() throws Exception {
        fill("tt-fs", "1500");
        UnionAdSlot slot = slot("");
        slot.setReq_count(2);
        SplashAdConfig config = config(true, null);
        config.slot = new WaterfallFullScreenVideoAd(slot, config,
                new ArrayList<>(AdTool.getAdTool().getAdxManager().getSoList(SLOT)), new CyclicBarrier(2), pool);
        // Two onSdkFailed calls on one waterfall start two branches sharing its copied tier list,
        // the pool and a two-party barrier.
        config.slot.onSdkFailed("");
        config.slot.onSdkFailed("");
        // both branches take their tier (tt, gdt) before the tt fill answers
        for (int i = 0; i < 500 && reports("ad_request").size() < 2; i++) {
            // Waits up to about 5 s for two ad_request reports, one per branch.
            Thread.sleep(10);
        }
        settle(1);
        assertEquals(List.of("load FullScreenVideoAd{source=tt, cpm=15.00}"), answers);
        assertEquals("tt-fs", ads.get(0).getAdInfo().unitId);
    }

    @Test
    public void waterfallWithoutFillEndsInOneError() throws Exception {
        // No fill anywhere: with preload off the branches' failures end in a single no-fill
        // answer.
        startWaterfall(false);
        settle(1);
        assertEquals(List.of("40004 no fill"), answers);
    }

    @Test
    public void waterfallStopsWhenACachedRewardAdPaysMore() throws Exception {
        AdInfo info = new AdInfo(3009L, "cached");
        info.cpm = "10.00";
        RewardVideoAdImpl cached = new RewardVideoAdImpl("ks");
        cached.setAdInfo(info);
        // The cache is keyed by 3009, the settings' full_bidding_slot_id; its 10.00 ad sits
        // between gdt's 12 and ks's 8.
        AdCache.rewardCache.put(3009L, new CopyOnWriteArrayList<>(List.of(cached)));
        fill("3001013", "800");
        startWaterfall(false);
        settle(1);
        // tt (15) and gdt (12) were tried; ks (8) pays less than the cached ad and is not asked
        assertEquals(List.of("60007 瀑布流被更高cpm截断请求"), answers);
    }

    @Test
    public void waterfallWithoutABarrierPassesAFailedTierToTheLastErrorOrTheFill() throws Exception {
        for (int i = 1; i <= 2; i++) {
            SplashAdConfig config = config(true, null);
            // No barrier; the ssp tier is passed to ks. In round one ks has no fill, so the answer
            // is no fill; the fill set after it makes round two load ks at cpm 0 rather than a
            // tier price.
            config.slot = new WaterfallFullScreenVideoAd(slot(""), config, tierList("ssp", "ssp-fs", "ks", "3001013"), null, pool);
            config.slot.onSdkFailed("");
            settle(i);
            fill("3001013", "800");
        }
        assertEquals(List.of("40004 no fill", "load FullScreenVideoAd{source=ks, cpm=0}"), answers);
    }

    @Test
    public void threadsOfAWaterfallsOwnPoolEndOnceItIsDone() throws Exception {
        List<Thread> before = poolThreads();
        SplashAdConfig config = config(true, null);
        config.slot = new WaterfallFullScreenVideoAd(slot(""), config,
                new ArrayList<>(AdTool.getAdTool().getAdxManager().getSoList(SLOT)), new CyclicBarrier(1), null);
        config.slot.onSdkFailed("");
        settle(1);
        Thread.sleep(3000);
        List<Thread> left = poolThreads();
        left.removeAll(before);
        assertEquals(List.of(), left);
    }

    @Test
    public void backupListLoadsTheNextNetworkAfterAFailure() {
        fill("gdt-fs", "1200");
        SplashAdConfig config = config(true, null);
        // The backup loader gets the slot id as a string and becomes the config's slot, so the
        // vivo failure reaches it.
        config.slot = new FullScreenBackupLoader(slot("vv-fs"), config, String.valueOf(SLOT));
        // vivo fails; the list's head, gdt, is not skipped as the network that failed
        VivoAdHelper.loadFullScreenAd(slot("vv-fs"), config);
        idle();
        assertEquals(List.of("load FullScreenVideoAd{source=gdt, cpm=12.00}"), answers);

        // with nothing filled the list runs out and the listener hears the last error once
        answers.clear();
        System.clearProperty("adstub.gdt-fs");
        config = config(false, null);
        config.slot = new FullScreenBackupLoader(slot("tt-fs"), config, String.valueOf(SLOT));
        // tt fails, then gdt and ks from the list, ks 3001013 having no fill here, so only the
        // last error reaches the listener.
        TTAdLoader.loadFullScreenVideoAd3(slot("tt-fs"), config);
        idle();
        assertEquals(List.of("40004 no fill"), answers);
    }

    @Test
    public void shownAdsRelayTheirEvents() {
        fill("gdt-fs", "1200", "ssp-fs", "600", "vv-fs", "500");
        GdtAdLoader.loadFullScreenVideoAd(slot("gdt-fs"), config(false, null));
        SspAdManager.loadFullScreenVideoAd(slot("ssp-fs"), config(false, null));
        VivoAdHelper.loadFullScreenAd(slot("vv-fs"), config(false, null));
        idle();
        assertEquals(3, ads.size());
        List<String> events = new ArrayList<>();
        for (UnionFullScreenVideoAd ad : ads) {
            ad.setAdInteractionListener(new UnionFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                public void onAdShow() {
                    events.add("show");
                }

                public void onAdVideoBarClick() {
                    events.add("click");
                }

                public void onAdClose() {
                    events.add("close");
                }

                public void onVideoComplete() {
                    events.add("complete");
                }

                public void onRewardVerify(boolean verify, int amount, String name) {
                    events.add("reward " + verify);
                }
            });
        }
        // Each network has its own show helper, fed its own field of FullScreenVideoAdImpl; ads
        // are in load order gdt, ssp, vv.
        GdtAdLoader.showInteractionAd(((FullScreenVideoAdImpl) ads.get(0)).interstitialAd, activity);
        idle();
        SspAdManager.showInterstitial(((FullScreenVideoAdImpl) ads.get(1)).expressAd, ads.get(1).getAdInfo(), activity);
        idle();
        VivoAdHelper.showInterstitialAd(((FullScreenVideoAdImpl) ads.get(2)).vivoAd, activity);
        idle();
        // a video closed at once has not earned its reward
        List<String> play = List.of("show", "complete", "reward false", "close");
        List<String> expected = new ArrayList<>(play);
        expected.addAll(play);
        expected.addAll(play);
        // All three ads must relay the same four events in the same order.
        assertEquals(expected, events);
    }
}
