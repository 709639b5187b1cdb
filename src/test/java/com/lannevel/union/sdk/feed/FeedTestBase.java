package com.lannevel.union.sdk.feed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionFeedAd;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Starts the SDK on this part's ADX settings and records what the feed and banner listeners hear. */
abstract class FeedTestBase {
    static final String SETTINGS = "{\"data\":{\"as\":["
            + "{\"slot_id\":3001,\"unit\":{\"tt\":\"tt-feed\",\"gdt\":\"gdt-feed\",\"ks\":\"3001003\",\"ssp\":\"ssp-feed\"},"
            + "\"wf\":{\"so\":[{\"id\":\"gdt\",\"si\":\"gdt-wf\",\"pos\":1,\"vt\":60000,\"cpm\":\"9.00\"},"
            + "{\"id\":\"tt\",\"si\":\"tt-wf\",\"pos\":2,\"vt\":60000,\"cpm\":\"7.00\"},"
            + "{\"id\":\"ks\",\"si\":\"3001004\",\"pos\":3,\"vt\":60000,\"cpm\":\"5.00\"}]},"
            + "\"adx\":{\"payload\":\"\",\"extra\":\"adx\"}},"
            + "{\"slot_id\":3002,\"unit\":{\"tt\":\"tt-feed2\",\"gdt\":\"gdt-feed2\"},\"adx\":{\"payload\":\"__sdk__gdt\",\"extra\":\"adx\"}},"
            + "{\"slot_id\":3003,\"unit\":{\"tt\":\"tt-feed3\",\"gdt\":\"gdt-feed3\"}},"
            + "{\"slot_id\":4001,\"unit\":{\"tt\":\"tt-banner\",\"gdt\":\"gdt-banner\"},"
            + "\"wf\":{\"so\":[{\"id\":\"gdt\",\"si\":\"gdt-bwf\",\"pos\":1,\"vt\":60000,\"cpm\":\"8.00\"},"
            + "{\"id\":\"tt\",\"si\":\"tt-bwf\",\"pos\":2,\"vt\":60000,\"cpm\":\"6.00\"}]}}]}}";

    final List<String> heard = new ArrayList<>();
    final List<Object> ads = new ArrayList<>();
    private final List<String> fills = new ArrayList<>();
    private File settings;
    Activity activity;

    final UnionFeedAd.UnionFeedAdListener feedListener = new UnionFeedAd.UnionFeedAdListener() {
        @Override
        public void onError(int code, String msg) {
            heard.add(code + " " + msg);
        }

        @Override
        public void onLoad(List<UnionFeedAd> list) {
            heard.add("load " + list.size());
            ads.addAll(list);
        }
    };

    final UnionBannerAd.UnionBannerAdListener bannerListener = new UnionBannerAd.UnionBannerAdListener() {
        @Override
        public void onError(int code, String msg) {
            heard.add(code + " " + msg);
        }

        @Override
        public void onLoad(List<UnionBannerAd> list) {
            heard.add("load " + list.size());
            ads.addAll(list);
        }
    };

    @Before
    public void startSdk() throws Exception {
        settings = File.createTempFile("adx_feed", ".json");
        Files.write(settings.toPath(), SETTINGS.getBytes("UTF-8"));
        System.setProperty("adstub.adx_settings", settings.getPath());
        Map<String, String> ids = new HashMap<>();
        for (String network : new String[]{"tt", "gdt", "ks", "ssp"}) {
            ids.put(network, network + "-app");
        }
        AdUnionTool.getAdTool().init(RuntimeEnvironment.getApplication(), ids, false);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("baiduInitThread".equals(thread.getName())) {
                thread.join(5000);
            }
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void clearFills() throws Exception {
        // the networks go down again, as a later test of the SDK's start expects
        for (String flag : new String[]{"GdtAdLoader.sdkInitialized", "KsAdHelper.initialized",
                "SspAdManager.sdkInitialized", "TTAdLoader.sdkInitialized"}) {
            String[] parts = flag.split("\\.");
            Field field = Class.forName("com.lannevel.union.sdk.gdt." + parts[0]).getDeclaredField(parts[1]);
            field.setAccessible(true);
            field.setBoolean(null, false);
        }
        for (String unit : fills) {
            System.clearProperty("adstub." + unit);
        }
        System.clearProperty("adstub.adx_settings");
        settings.delete();
    }

    /** The network fills this unit at this price. */
    void fill(String unit, int price) {
        fills.add(unit);
        System.setProperty("adstub." + unit, String.valueOf(price));
    }

    /** Runs the main looper (and the waterfalls' pool threads) until the listener heard n answers. */
    void await(int n) throws InterruptedException {
        for (int i = 0; i < 300 && heard.size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("heard " + heard, heard.size() >= n);
    }
}
