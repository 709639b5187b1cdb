package com.lannevel.union.sdk.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adcache.AdCache;
import com.lannevel.union.sdk.draw.AdInfo;
import com.lannevel.union.sdk.gdt.GdtAdLoader;
import com.lannevel.union.sdk.gdt.KsAdHelper;
import com.lannevel.union.sdk.gdt.SspAdManager;
import com.lannevel.union.sdk.gdt.TTAdLoader;
import com.lannevel.union.sdk.waterfall.BackupAdCallback;
import com.lannevel.union.sdk.waterfall.FeedAdStrategy;
import com.lannevel.union.sdk.waterfall.InterstitialAdWaterfall;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
    private static final long SLOT = 3001L;
    private static final String SETTINGS = "{\"data\":{\"as\":[{\"slot_id\":3001,"
            + "\"unit\":{\"gdt\":\"gdt-i\",\"ks\":\"3001005\",\"ssp\":\"ssp-i\",\"tt\":\"tt-i\"},\"st\":{\"tt\":1},"
            + "\"wf\":{\"so\":[{\"id\":\"gdt\",\"si\":\"gdt-w\",\"pos\":1,\"vt\":60000,\"cpm\":\"20.00\",\"st\":0},"
            + "{\"id\":\"ssp\",\"si\":\"ssp-w\",\"pos\":2,\"cpm\":\"15.00\",\"st\":0},"
            + "{\"id\":\"tt\",\"si\":\"tt-wv\",\"pos\":3,\"cpm\":\"10.00\",\"st\":1},"
            + "{\"id\":\"ks\",\"si\":\"3001006\",\"pos\":4,\"cpm\":\"8.00\",\"st\":0}]}}]}}";

    private final List<String> events = new ArrayList<>();
    private final List<UnionInteractionAd> ads = new ArrayList<>();
    private final List<String> fills = new ArrayList<>();
    private Activity activity;

    private final UnionInteractionAd.UnionInteractionAdListener listener = new UnionInteractionAd.UnionInteractionAdListener() {
        @Override
        public void onError(int code, String msg) {
            events.add("error " + code + " " + msg);
        }

        @Override
        public void onLoad(List<UnionInteractionAd> list) {
            for (UnionInteractionAd ad : list) {
                events.add("load " + ad.getAdInfo().source + " " + ad.getAdInfo().unitId + " " + ad.getCpm());
                ads.add(ad);
            }
        }
    };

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
        File file = File.createTempFile("adx", ".json");
        file.deleteOnExit();
        try (FileWriter w = new FileWriter(file)) {
            w.write(SETTINGS);
        }
        System.setProperty("adstub.adx_settings", file.getPath());
        Map<String, String> ids = new HashMap<>();
        for (String n : new String[]{"tt", "gdt", "ks", "ssp", "vv"}) {
            ids.put(n, n + "-app");
        }
        AdUnionTool.getAdTool().init(RuntimeEnvironment.getApplication(), ids, false);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("baiduInitThread".equals(thread.getName())) {
                thread.join(5000);
            }
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("adstub.")) {
                System.clearProperty(key);
            }
        }
        AdCache.interactionCache.clear();
    }

    private void fill(String unit, int price) {
        System.setProperty("adstub." + unit, String.valueOf(price));
    }

    private UnionAdSlot slot(String unit, String wfSwitch) {
        UnionAdSlot slot = new UnionAdSlot(SLOT);
        slot.setUnitId(unit);
        slot.setCpm("5.00");
        slot.setWf_switch(wfSwitch);
        return slot;
    }

    /** Runs the main looper until the events list has n entries (waterfalls hop through a pool). */
    private void await(int n) throws InterruptedException {
        for (int i = 0; i < 300 && events.size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> reports(String event) {
        List<String> list = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ADX_REPORT")) {
            if (item.msg.startsWith(event + " ")) {
                list.add(item.msg);
            }
        }
        return list;
    }

    @Test
    public void eachNetworkLoadsAnInterstitialWithItsAdInfo() throws Exception {
        fill("gdt-i", 1500);
        fill("3001005", 900);
        fill("ssp-i", 1200);
        fill("tt-i", 700);
        fill("tt-iv", 800);
        GdtAdLoader.loadInteractionAd(slot("gdt-i", "2"), listener, null, "r1", false);
        KsAdHelper.loadInteractionAd(slot("3001005", "2"), listener, null, "r2", false);
        SspAdManager.loadInteractionAd(slot("ssp-i", "2"), listener, null, "r3", false);
        TTAdLoader.loadInteractionAd(slot("tt-i", "1"), listener, null, "r4", false);
        TTAdLoader.loadInteractionVideoAd(slot("tt-iv", "2"), listener, null, "r5", false);
        await(5);
        assertEquals(List.of("load gdt gdt-i 15.00", "load ks 3001005 9.00", "load ssp ssp-i 12.00",
                "load tt tt-i 5.00", "load tt tt-iv 8.00"), events);
        assertNotNull(ads.get(0).getUnifiedInterstitialAD());
        assertNotNull(ads.get(1).getKsInterstitialAd());
        assertNotNull(ads.get(2).getBdExpressInterstitialAd());
        assertNotNull(ads.get(4).getTTFullScreenVideoAd());
        for (UnionInteractionAd ad : ads) {
            assertEquals(SLOT, ad.getAdInfo().slotId);
            assertTrue(ad.isValid());
        }
    }
}
