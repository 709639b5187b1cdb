package com.lannevel.union.sdk.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CyclicBarrier;
import java.util.function.BooleanSupplier;

/**
 * Reward videos: a load from each network, the ADX with its backup list, the parallel waterfall,
 * and a show with its events and reports. Slot 1001 of the shipped ADX settings, fills set with
 * adstub.&lt;unit id&gt;.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final List<UnionRewardVideoAd> loaded = Collections.synchronizedList(new ArrayList<>());
    private final List<String> props = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Map<String, String> ids = new HashMap<>();
        for (String network : new String[]{"tt", "gdt", "ks", "ssp", "vv"}) {
            ids.put(network, network + "-app");
        }
        AdUnionTool.getAdTool().init(RuntimeEnvironment.getApplication(), ids, false);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("baiduInitThread".equals(thread.getName())) {
                thread.join(5000);
            }
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        idle();
    }

    @After
    public void tearDown() {
        for (String prop : props) {
            System.clearProperty(prop);
        }
        AdCache.rewardCache.clear();
    }

    private void fill(String unitId, int price) {
        props.add("adstub." + unitId);
        System.setProperty("adstub." + unitId, String.valueOf(price));
    }

    private void settings(String json) throws Exception {
        File file = File.createTempFile("adx", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes("UTF-8"));
        props.add("adstub.adx_settings");
        System.setProperty("adstub.adx_settings", file.getPath());
        AdTool.getAdTool().init(RuntimeEnvironment.getApplication());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds; the waterfall's branches post from worker threads. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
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
        fill("gdt-rw-1001", 1200);
        fill("1001003", 800);
        fill("ssp-rw-1001", 900);
        fill("tt-rw-1001", 1500);
        fill("vv-rw-1001", 700);
    }

    private List<String> reports(String event) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ADX_REPORT")) {
            if (item.msg.startsWith(event + " ")) {
                out.add(item.msg);
            }
        }
        return out;
    }

    @Test
    public void eachNetworkLoadsARewardVideoForTheListener() {
        fillAll();
        loadEverywhere(false, null);
        assertEquals(List.of("load gdt 12.00", "load ks 8.00", "load ssp 9.00", "load tt 15.00", "load vv 7.00"), events);
        RewardVideoAdImpl gdt = (RewardVideoAdImpl) loaded.get(0);
        assertNotNull(gdt.rewardVideoAD);
        assertNotNull(((RewardVideoAdImpl) loaded.get(1)).ksRewardVideoAd);
        assertNotNull(((RewardVideoAdImpl) loaded.get(2)).rewardAd);
        assertNotNull(((RewardVideoAdImpl) loaded.get(3)).ttAd);
        assertNotNull(((RewardVideoAdImpl) loaded.get(4)).vivoAd);
        assertEquals("r", gdt.getAdInfo().requestId);
        assertEquals(5, reports("ad_fill").size());
    }

    @Test
    public void bufferLoadsGoToTheBackupCallbackAndFailuresNameTheirNetwork() {
        fillAll();
        loadEverywhere(true, recorder(false));
        assertEquals(List.of("slot load gdt", "slot load ks", "slot load ssp", "slot load tt", "slot load vv"), events);
        assertEquals(0, reports("ad_fill").size());
        tearDown();
        events.clear();
        loadEverywhere(true, recorder(false));
        assertEquals(List.of("slot error 40004", "failed gdt", "slot error 40004", "failed ks", "slot error 60007", "failed ssp",
                "slot error 40004", "failed tt", "slot error 40004", "failed vv"), events);
        // a callback that takes the error ends it there
        events.clear();
        TTAdLoader.loadRewardVideoAd3(slot("tt-rw-1001", "15.00"), SplashAdConfig.create(true, listener(), null, recorder(true), "r"));
        idle();
        assertEquals(List.of("slot error 40004"), events);
    }

    @Test
    public void aBufferLoadOfMaterialTheSlotAlreadyHoldsIsDropped() {
        fill("gdt-rw-1001", 1200);
        GdtAdLoader.loadRewardVideoAd(slot("gdt-rw-1001", "12.00"), SplashAdConfig.create(true, listener(), null, recorder(false), "r"));
        idle();
        AdCache.put(1001L, loaded.get(0));
        events.clear();
        ((RewardVideoAdImpl) loaded.get(0)).rewardVideoAD.loadAD();
        idle();
        assertEquals(List.of("slot error 60007", "failed gdt"), events);
        assertEquals(1, reports("ad_same_material").size());
    }
}
