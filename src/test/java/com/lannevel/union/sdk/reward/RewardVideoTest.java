/*
 * Exercises reward-video loads for gdt, ks, ssp, tt and vivo on slot 1001, the ADX path with its
 * backup list, the parallel and serial waterfall, and shows with their relayed events, checking
 * listener events, the reward cache and reports. A SplashAdConfig's first flag marks a buffer
 * load, whose results go to the backup callback built by recorder instead of the listener. events
 * and loaded are synchronized lists because waterfall branches call back from worker threads, and
 * idleUntil polls them from the test thread. changeSettings rewrites the shipped settings before a
 * test's loads read them.
 */
package com.lannevel.union.sdk.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.SdkTestBase;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adcache.AdCache;
import com.lannevel.union.sdk.draw.RewardVideoAdImpl;
import com.lannevel.union.sdk.draw.SplashAdConfig;
import com.lannevel.union.sdk.gdt.GdtAdLoader;
import com.lannevel.union.sdk.gdt.KsAdHelper;
import com.lannevel.union.sdk.gdt.SspAdManager;
import com.lannevel.union.sdk.gdt.TTAdLoader;
import com.lannevel.union.sdk.gdt.UnionAdLoader;
import com.lannevel.union.sdk.gdt.VivoAdHelper;
import com.lannevel.union.sdk.waterfall.BackupAdCallback;
import com.lannevel.union.sdk.waterfall.RewardBackupLoader;
import com.lannevel.union.sdk.waterfall.WaterfallRewardVideoAdBackup;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.function.BooleanSupplier;

/**
 * Reward videos: a load from each network, the ADX with its backup list, the parallel waterfall,
 * and a show with its events and reports. Slot 1001 of the shipped ADX settings, fills set with
 * adstub.&lt;unit id&gt;.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest extends SdkTestBase {
    /**
     * Synchronized because waterfall branches append from pool threads while the test thread
     * reads.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final List<UnionRewardVideoAd> loaded = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        // null keeps the shipped ADX settings.
        start(null, "tt", "gdt", "ks", "ssp", "vv");
    }

    /** The shipped settings with these keys of data (or of slot 1001's "adx" when named adx.*) changed. */
    private void changeSettings(String... keyValues) throws Exception {
        // The path is relative to the working directory. Each pair is a key and a JSON text:
        // JSONTokener turns "[...]" into an array and a quoted text into a string; for example,
        // ("adx.backup", "[]") puts an empty array as "backup" in the first as entry's adx object.
        JSONObject root = new JSONObject(new String(Files.readAllBytes(new File("src/main/assets/adx_settings.json").toPath()), "UTF-8"));
        JSONObject data = root.getJSONObject("data");
        for (int i = 0; i < keyValues.length; i += 2) {
            String key = keyValues[i];
            Object value = new JSONTokener(keyValues[i + 1]).nextValue();
            if (key.startsWith("adx.")) {
                data.getJSONArray("as").getJSONObject(0).getJSONObject("adx").put(key.substring(4), value);
            } else {
                data.put(key, value);
            }
        }
        settings(root.toString());
    }

    /** Runs the main looper until done holds; the waterfall's branches post from worker threads. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Gives up after 5 s. The loop always runs once, and after it ends a 50 ms sleep and
        // another idle catch callbacks posted just afterwards.
        long end = System.currentTimeMillis() + 5000;
        do {
            idle();
            Thread.sleep(5);
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
        Thread.sleep(50);
        idle();
    }

    private UnionRewardVideoAd.UnionRewardVideoAdListener listener() {
        return new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                events.add("error " + code);
            }

            @Override
            public void onLoad(UnionRewardVideoAd ad) {
                loaded.add(ad);
                events.add("load " + ad.getAdInfo().source + " " + ad.getCpm());
            }
        };
    }

    /** A backup callback that records what the loaders tell it and leaves the error to the caller. */
    private BackupAdCallback recorder(final boolean handled) {
        return new BackupAdCallback() {
            public void onAdLoaded(Object ad) {
                loaded.add((UnionRewardVideoAd) ad);
                events.add("slot load " + ((UnionRewardVideoAd) ad).getAdInfo().source);
            }
            public void onSdkStart(String nextSdk, String currentSdk) {
                events.add("start " + nextSdk);
            }
            public void onSdkFailed(String sdkName) {
                events.add("failed " + sdkName);
            }
            public void onAdDismissed() {
                events.add("dismissed");
            }
            public void onBackupListReady(List<String> backupList, UnionRewardVideoAd adxAd) {
            }
            public boolean isBackupExhausted() {
                return false;
            }
            public boolean onAdError(int errorCode, String errorMsg) {
                events.add("slot error " + errorCode);
                return handled;
            }
            public void loadNextSdk(String sdkName) {
            }
        };
    }

    private UnionAdSlot slot(String unitId, String cpm) {
        UnionAdSlot slot = new UnionAdSlot(1001L);
        slot.setUnitId(unitId);
        slot.setCpm(cpm);
        return slot;
    }

    /**
     * Runs the looper after each load so results arrive in call order: gdt, ks, ssp, tt, vv.
     */
    private void loadEverywhere(boolean isBuff, BackupAdCallback callback) {
        GdtAdLoader.loadRewardVideoAd(slot("gdt-rw-1001", "12.00"), SplashAdConfig.create(isBuff, listener(), null, callback, "r"));
        idle();
        KsAdHelper.loadRewardVideoAd2(slot("1001003", "8.00"), SplashAdConfig.create(isBuff, listener(), null, callback, "r"));
        idle();
        SspAdManager.loadRewardVideoAd(slot("ssp-rw-1001", "9.00"), SplashAdConfig.create(isBuff, listener(), null, callback, "r"));
        idle();
        TTAdLoader.loadRewardVideoAd3(slot("tt-rw-1001", "15.00"), SplashAdConfig.create(isBuff, listener(), null, callback, "r"));
        idle();
        VivoAdHelper.loadRewardVideoAd(slot("vv-rw-1001", "7.00"), SplashAdConfig.create(isBuff, listener(), null, callback, "r"));
        idle();
    }

    private void fillAll() {
        // Each fill divided by 100 equals the cpm that loadEverywhere gives that unit's slot, for
        // example tt 1500 and 15.00.
        fill("gdt-rw-1001", 1200, "1001003", 800, "ssp-rw-1001", 900, "tt-rw-1001", 1500, "vv-rw-1001", 700);
    }

    @Test
    public void eachNetworkLoadsARewardVideoForTheListener() {
        fillAll();
        loadEverywhere(false, null);
        assertEquals(List.of("load gdt 12.00", "load ks 8.00", "load ssp 9.00", "load tt 15.00", "load vv 7.00"), events);
        RewardVideoAdImpl gdt = (RewardVideoAdImpl) loaded.get(0);
        // Each network's ad sits in its own field of RewardVideoAdImpl; the ssp ad is rewardAd.
        assertNotNull(gdt.rewardVideoAD);
        assertNotNull(((RewardVideoAdImpl) loaded.get(1)).ksRewardVideoAd);
        assertNotNull(((RewardVideoAdImpl) loaded.get(2)).rewardAd);
        assertNotNull(((RewardVideoAdImpl) loaded.get(3)).ttAd);
        assertNotNull(((RewardVideoAdImpl) loaded.get(4)).vivoAd);
        assertEquals("r", gdt.getAdInfo().requestId);
        // One ad_fill report per network for a non-buffer load.
        assertEquals(5, reports("ad_fill").size());
    }

    @Test
    public void bufferLoadsGoToTheBackupCallbackAndFailuresNameTheirNetwork() {
        fillAll();
        loadEverywhere(true, recorder(false));
        assertEquals(List.of("slot load gdt", "slot load ks", "slot load ssp", "slot load tt", "slot load vv"), events);
        // Buffer loads add no ad_fill report.
        assertEquals(0, reports("ad_fill").size());
        clearFills();
        // With the fills and the cache cleared, the second round fails everywhere.
        AdCache.rewardCache.clear();
        events.clear();
        loadEverywhere(true, recorder(false));
        // Each failure reaches onAdError and then onSdkFailed with its network's name; ssp's code
        // is 60007, the others 40004.
        assertEquals(List.of("slot error 40004", "failed gdt", "slot error 40004", "failed ks", "slot error 60007", "failed ssp",
                "slot error 40004", "failed tt", "slot error 40004", "failed vv"), events);
        // a callback that takes the error ends it there
        events.clear();
        // Here handled is true, so only the error line is recorded.
        TTAdLoader.loadRewardVideoAd3(slot("tt-rw-1001", "15.00"), SplashAdConfig.create(true, listener(), null, recorder(true), "r"));
        idle();
        assertEquals(List.of("slot error 40004"), events);
    }

    @Test
    public void aBufferLoadOfMaterialTheSlotAlreadyHoldsIsDropped() {
        fill("gdt-rw-1001", 1200);
        GdtAdLoader.loadRewardVideoAd(slot("gdt-rw-1001", "12.00"), SplashAdConfig.create(true, listener(), null, recorder(false), "r"));
        idle();
        // Caches the loaded ad for slot 1001 before the same gdt object loads again.
        AdCache.put(1001L, loaded.get(0));
        events.clear();
        ((RewardVideoAdImpl) loaded.get(0)).rewardVideoAD.loadAD();
        idle();
        // The repeat load is refused as material the slot already holds: 60007, then gdt is named
        // as failed.
        assertEquals(List.of("slot error 60007", "failed gdt"), events);
        assertEquals(1, reports("ad_same_material").size());
    }

    @Test
    public void aBufferLoadOfAUnitTheCacheHoldsMakesNoRequest() throws Exception {
        // Per the test's own remark, scene "0" turns on the slots' scene buffers.
        changeSettings("bf_scenes", "[\"0\"]");   // the slots' scene buffers
        fillAll();
        loadEverywhere(true, recorder(false));
        for (UnionRewardVideoAd ad : loaded) {
            AdCache.put(1001L, ad);
        }
        events.clear();
        ShadowLog.clear();
        loadEverywhere(true, recorder(false));
        // The four cached networks are refused with 60007, while vivo ends with "dismissed"
        // instead of an error.
        assertEquals(List.of("slot error 60007", "failed gdt", "slot error 60007", "failed ks", "slot error 60007", "failed ssp",
                "slot error 60007", "failed tt", "dismissed"), events);
        // No refused load reaches the network: no ad_request at all.
        assertEquals(0, reports("ad_request").size());
    }

    private RewardBackupLoader adxLoad(UnionAdSlot slot) {
        SplashAdConfig config = SplashAdConfig.create(false, listener(), null, null, "r");
        // The backup loader holds the config and is then set as config.slot, so each refers to the
        // other before the ADX load starts.
        RewardBackupLoader backup = new RewardBackupLoader(slot, config, "1001");
        config.slot = backup;
        UnionAdLoader.loadRewardVideo(slot, "adx", config.rewardListener, backup, false);
        idle();
        return backup;
    }

    @Test
    public void theAdxBackupListIsLoadedInOrder() {
        fill("gdt-rw-1001", 1200);
        adxLoad(slot("", "5.00"));
        // The shipped backup list tries tt and then gdt; only gdt is filled.
        assertEquals(List.of("tt", "gdt"), reported("ad_request", "source"));
        // The gdt backup carries the slot's 5.00, not its 1200 fill.
        assertEquals(List.of("load gdt 5.00"), events);
    }

    @Test
    public void theBackupListSkipsTheFailedNetworkAndTheUnsupportedOnesAndEndsInAnError() throws Exception {
        // The backup list repeats gdt and starts with hw, which not_support names; hw is never
        // requested, gdt once, then ks.
        changeSettings("adx.backup", "[\"__sdk__hw\", \"__sdk__gdt\", \"__sdk__gdt\", \"__sdk__ks\"]", "not_support", "[\"__sdk__hw\"]");
        fill("1001003", 800);
        adxLoad(slot("", "5.00"));
        assertEquals(List.of("gdt", "ks"), reported("ad_request", "source"));
        assertEquals(List.of("load ks 5.00"), events);

        events.clear();
        System.clearProperty("adstub.1001003");
        adxLoad(slot("", "5.00"));
        // With ks's fill cleared the list runs out and one 40004 reaches the listener.
        assertEquals(List.of("error 40004"), events);
    }

    @Test
    public void theAdxServesItsOwnAdAndCountsIt() throws Exception {
        changeSettings("adx.backup", "[]");
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("union_sdk", Context.MODE_PRIVATE);
        // Read first, because the count persists in the app's preferences.
        int before = prefs.getInt("reward_ad_count", 0);
        BackupAdCallback backup = recorder(false);
        UnionAdSlot slot = new UnionAdSlot(1001L);
        slot.setCpm("20.00");
        UnionAdLoader.loadRewardVideo(slot, "adx", listener(), backup, false);
        idle();
        // An empty backup list leaves the ADX's own ad at the slot's 20.00, followed by
        // "dismissed".
        assertEquals(List.of("load adx 20.00", "dismissed"), events);
        assertNotNull(((RewardVideoAdImpl) loaded.get(0)).liquidAd);
        assertEquals(before + 1, prefs.getInt("reward_ad_count", 0));
    }

    @Test
    public void anAdxPlaceholderStartsTheNamedNetwork() throws Exception {
        // A payload of "__sdk__ks" makes the ADX start ks instead of serving its own ad.
        changeSettings("adx.backup", "[]", "adx.payload", "\"__sdk__ks\"");
        fill("1001003", 800);
        adxLoad(slot("", "5.00"));
        assertEquals(List.of("ks"), reported("ad_request", "source"));
        assertEquals(List.of("load ks 5.00"), events);
    }

    /**
     * req_count and the CyclicBarrier both equal branches; the tiers are a new list copied from
     * the manager's, and each onSdkFailed("") starts one branch.
     */
    private void waterfall(int branches) {
        UnionAdSlot slot = new UnionAdSlot(1001L);
        slot.setReq_count(branches);
        SplashAdConfig config = SplashAdConfig.create(true, listener(), null, null, "r");
        WaterfallRewardVideoAdBackup waterfall = new WaterfallRewardVideoAdBackup(slot, config,
                new ArrayList<>(AdTool.getAdTool().getAdxManager().getSoList(1001L)), new CyclicBarrier(branches), null);
        config.slot = waterfall;
        for (int i = 0; i < branches; i++) {
            waterfall.onSdkFailed("");
        }
    }

    @Test
    public void theWaterfallTriesTierAfterTierAndCachesTheFill() throws Exception {
        fill("1001003", 800);
        waterfall(1);
        idleUntil(() -> !events.isEmpty());
        assertEquals(List.of("load ks 8.00"), events);
        // One branch walks the tiers in order: tt and gdt have no fill, ks fills.
        assertEquals(List.of("tt", "gdt", "ks"), reported("ad_request", "source"));
        // The filled ad is stored in the slot's reward cache.
        assertEquals(loaded, AdCache.rewardCache.get(1001L));

        events.clear();
        AdCache.rewardCache.clear();
        System.clearProperty("adstub.1001003");
        waterfall(1);
        idleUntil(() -> !events.isEmpty());
        assertEquals(List.of("error 40004"), events);
        assertTrue(AdCache.rewardCache.isEmpty());
    }

    @Test
    public void parallelBranchesStopOnceOneFills() throws Exception {
        fill("tt-rw-1001", 1500);
        waterfall(2);
        // both branches take their tier (and reset the failure count) before either answer runs
        for (int i = 0; i < 500 && reports("ad_request").size() < 2; i++) {
            Thread.sleep(10);
        }
        idleUntil(() -> !events.isEmpty());
        assertEquals(List.of("load tt 15.00"), events);
        List<String> requested = reported("ad_request", "source");
        // Sorted because the two branches request in either order.
        Collections.sort(requested);
        assertEquals(List.of("gdt", "tt"), requested);
        assertEquals(loaded, AdCache.rewardCache.get(1001L));
    }

    @Test
    public void aWaterfallWithoutABarrierWalksItsTiersToTheLastErrorOrTheFill() throws Exception {
        // The first round, with nothing filled, must end in 40004; ks is filled before the second
        // round, which then loads it.
        for (int i = 1; i <= 2; i++) {
            SplashAdConfig config = SplashAdConfig.create(true, listener(), null, null, "r");
            config.slot = new WaterfallRewardVideoAdBackup(new UnionAdSlot(1001L), config,
                    new ArrayList<>(AdTool.getAdTool().getAdxManager().getSoList(1001L)), null, null);
            config.slot.onSdkFailed("");
            // Copied into a final local for the lambda.
            final int answers = i;
            idleUntil(() -> events.size() == answers);
            fill("1001003", 800);
        }
        assertEquals(List.of("error 40004", "load ks 8.00"), events);
    }

    @Test
    public void theThreadsOfAWaterfallsOwnPoolEndOnceItIsDone() throws Exception {
        // Pool threads alive before the test, subtracted below so that only this waterfall's
        // threads are checked.
        List<Thread> before = poolThreads();
        waterfall(1);
        idleUntil(() -> !events.isEmpty());
        // Three seconds for the waterfall's own pool threads to end once it is done.
        Thread.sleep(3000);
        List<Thread> left = poolThreads();
        left.removeAll(before);
        assertEquals(List.of(), left);
    }

    private UnionRewardVideoAd.RewardAdInteractionListener relay() {
        return new UnionRewardVideoAd.RewardAdInteractionListener() {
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
            public void onVideoError() {
                events.add("video error");
            }
            public void onRewardVerify(boolean verify, int amount, String name) {
                events.add("reward " + verify + " " + amount);
            }
            public void onSkippedVideo() {
                events.add("skip");
            }
        };
    }

    @Test
    public void aShownVideoRelaysItsEventsAndReportsAndTheSlotPreloadsTheNext() throws Exception {
        fill("gdt-rw-1001", 1200, "ssp-rw-1001", 900, "vv-rw-1001", 700);
        GdtAdLoader.loadRewardVideoAd(slot("gdt-rw-1001", "12.00"), SplashAdConfig.create(false, listener(), null, null, "r"));
        SspAdManager.loadRewardVideoAd(slot("ssp-rw-1001", "9.00"), SplashAdConfig.create(false, listener(), null, null, "r"));
        VivoAdHelper.loadRewardVideoAd(slot("vv-rw-1001", "7.00"), SplashAdConfig.create(false, listener(), null, null, "r"));
        idle();
        for (UnionRewardVideoAd ad : loaded) {
            ad.setAdInteractionListener(relay());
        }
        events.clear();
        GdtAdLoader.showRewardVideoAd(((RewardVideoAdImpl) loaded.get(0)).rewardVideoAD);
        idle();
        // gdt relays a verified reward with amount 0.
        assertEquals(List.of("show", "complete", "reward true 0", "close"), events);
        // the close preloads the slot's waterfall in buffer mode: tt has no fill, gdt fills
        idleUntil(() -> AdCache.rewardCache.get(1001L) != null);
        assertEquals("gdt", AdCache.rewardCache.get(1001L).get(0).getAdInfo().source);

        events.clear();
        SspAdManager.showRewardVideo(((RewardVideoAdImpl) loaded.get(1)).rewardAd);
        idle();
        VivoAdHelper.showRewardVideoAd(((RewardVideoAdImpl) loaded.get(2)).vivoAd, activity);
        idle();
        // Vivo's reward comes with amount 3000, ssp's with 0.
        assertEquals(List.of("show", "complete", "reward true 0", "close", "show", "complete", "reward true 3000", "close"), events);
        // Three shows, three closes, three preloaded ads in the cache.
        idleUntil(() -> AdCache.rewardCache.get(1001L).size() == 3);
        for (String event : new String[]{"ad_show", "ad_video_complete", "ad_reward", "ad_close", "ad_play_duration"}) {
            // Each event is reported once per shown ad: three times.
            assertEquals(event, 3, reports(event).size());
        }
    }

    @Test
    public void ttAndKsAdsRelayTheirEventsThroughTheWrapper() throws Exception {
        fill("tt-rw-1001", 1500, "1001003", 800);
        TTAdLoader.loadRewardVideoAd3(slot("tt-rw-1001", "15.00"), SplashAdConfig.create(false, listener(), null, null, "r"));
        KsAdHelper.loadRewardVideoAd2(slot("1001003", "8.00"), SplashAdConfig.create(false, listener(), null, null, "r"));
        idle();
        for (UnionRewardVideoAd ad : loaded) {
            ad.setAdInteractionListener(relay());
        }
        events.clear();
        ((RewardVideoAdImpl) loaded.get(0)).ttAd.showRewardVideoAd(activity);
        ((RewardVideoAdImpl) loaded.get(1)).ksRewardVideoAd.showRewardVideoAd(activity, null);
        idle();
        assertEquals(List.of("show", "complete", "reward true 0", "close", "show", "complete", "reward true 0", "close"), events);
        for (String event : new String[]{"ad_show", "ad_video_complete", "ad_reward", "ad_close"}) {
            assertEquals(event, 2, reports(event).size());
        }
        // each close preloads the slot's waterfall, whose first tier (tt) fills
        idleUntil(() -> AdCache.rewardCache.get(1001L) != null && AdCache.rewardCache.get(1001L).size() == 2);
        assertEquals("tt", AdCache.rewardCache.get(1001L).get(1).getAdInfo().source);
    }

    @Test
    public void aLoadWithoutASlotIsRefusedAndReportedUnderItsNetwork() {
        GdtAdLoader.loadRewardVideoAd(null, SplashAdConfig.create(false, listener(), null, null, "r"));
        KsAdHelper.loadRewardVideoAd2(null, SplashAdConfig.create(false, listener(), null, null, "r"));
        SspAdManager.loadRewardVideoAd(null, SplashAdConfig.create(false, listener(), null, null, "r"));
        TTAdLoader.loadRewardVideoAd3(null, SplashAdConfig.create(false, listener(), null, null, "r"));
        VivoAdHelper.loadRewardVideoAd(null, SplashAdConfig.create(false, listener(), null, null, "r"));
        // The listener gets 60001 for gdt and ssp, 60006 for ks, tt and vv.
        assertEquals(List.of("error 60001", "error 60006", "error 60001", "error 60006", "error 60006"), events);
        List<String> sources = new ArrayList<>();
        for (String report : reports("ad_error")) {
            // Every ad_error report carries code 60001, whatever code the listener got.
            assertTrue(report, report.contains("code=60001"));
            // Keeps only the word after "source=".
            sources.add(report.replaceAll(".*source=(\\w+).*", "$1"));
        }
        assertEquals(List.of("gdt", "ks", "ssp", "tt", "vv"), sources);
    }
}
