package com.lannevel.union.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.kwad.sdk.api.KsAdSDK;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.adcache.AdCache;
import com.lannevel.union.sdk.banner.BannerAdCache;
import com.lannevel.union.sdk.gdt.GdtAdLoader;
import com.lannevel.union.sdk.gdt.KsAdHelper;
import com.lannevel.union.sdk.gdt.SspAdManager;
import com.lannevel.union.sdk.gdt.TTAdLoader;
import com.lannevel.union.sdk.gdt.VivoAdHelper;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The SDK's tests start it on ADX settings of their own with fills set per unit (adstub.&lt;unit id&gt;),
 * in a visible activity; after each test the fills and settings are cleared, the caches emptied and
 * every network is down again, as a fresh process finds it.
 */
public abstract class SdkTestBase {
    protected Activity activity;
    private File settings;

    /** The app ids of these networks, each "&lt;network&gt;-app". */
    protected static Map<String, String> ids(String... networks) {
        Map<String, String> ids = new HashMap<>();
        for (String network : networks) {
            ids.put(network, network + "-app");
        }
        return ids;
    }

    /** Starts the SDK on these ADX settings (null: the shipped ones) with these networks, in a visible activity. */
    protected void start(String settingsJson, String... networks) throws Exception {
        if (settingsJson != null) {
            settings(settingsJson);
        }
        AdUnionTool.getAdTool().init(RuntimeEnvironment.getApplication(), ids(networks), false);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("baiduInitThread".equals(thread.getName())) {
                thread.join(5000);
            }
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        idle();
    }

    /** Writes these ADX settings to the test's own file and has the ADX client read them. */
    protected void settings(String json) throws Exception {
        if (settings == null) {
            settings = File.createTempFile("adx", ".json");
        }
        Files.write(settings.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty("adstub.adx_settings", settings.getPath());
        AdTool.getAdTool().init(RuntimeEnvironment.getApplication());
    }

    /** The networks fill these units at these prices: unit, price, unit, price... */
    protected static void fill(Object... unitPrices) {
        for (int i = 0; i < unitPrices.length; i += 2) {
            System.setProperty("adstub." + unitPrices[i], String.valueOf(unitPrices[i + 1]));
        }
    }

    /** No network fills any unit any more (the settings stay). */
    protected static void clearFills() {
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("adstub.") && !key.equals("adstub.adx_settings")) {
                System.clearProperty(key);
            }
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The ADX report lines of this event (null: all), in order. */
    protected static List<String> reports(String event) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ADX_REPORT")) {
            if (event == null || item.msg.startsWith(event + " ")) {
                lines.add(item.msg);
            }
        }
        return lines;
    }

    /** The value of this key in each ADX report of this event, in order. */
    protected static List<String> reported(String event, String key) {
        List<String> values = new ArrayList<>();
        for (String line : reports(event)) {
            values.add(line.replaceAll(".*" + key + "=([^,}]*).*", "$1"));
        }
        return values;
    }

    /** Waterfall tiers of these networks and units, in order: id, si, id, si... */
    protected static Vector<AdSetting.Data.As.Wf.So> tierList(String... idUnits) throws Exception {
        Vector<AdSetting.Data.As.Wf.So> tiers = new Vector<>();
        for (int i = 0; i < idUnits.length; i += 2) {
            tiers.add(new AdSetting.Data.As.Wf.So(new JSONObject().put("id", idUnits[i]).put("si", idUnits[i + 1])));
        }
        return tiers;
    }

    /** The live threads of the pools that waterfalls make for themselves (union_ad-N). */
    protected static List<Thread> poolThreads() {
        List<Thread> threads = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("union_ad-")) {
                threads.add(thread);
            }
        }
        return threads;
    }

    /** Every network down, with no app id, as before the SDK's init. */
    public static void networksDown() {
        for (Class<?> loader : new Class<?>[]{TTAdLoader.class, GdtAdLoader.class, SspAdManager.class}) {
            ReflectionHelpers.setStaticField(loader, "sdkInitialized", false);
        }
        ReflectionHelpers.setStaticField(KsAdHelper.class, "initialized", false);
        ReflectionHelpers.setStaticField(VivoAdHelper.class, "sdkInited", false);
        ReflectionHelpers.setStaticField(TTAdLoader.class, "currentAppId", null);
        ReflectionHelpers.setStaticField(GdtAdLoader.class, "appId", null);
        ReflectionHelpers.setStaticField(KsAdHelper.class, "appId", "");
        ReflectionHelpers.setStaticField(SspAdManager.class, "sspAppId", null);
        ReflectionHelpers.setStaticField(KsAdSDK.class, "loadManager", null);
    }

    @After
    public void stopSdk() throws Exception {
        clearFills();
        System.clearProperty("adstub.adx_settings");
        if (settings != null) {
            settings.delete();
        }
        AdTool.getAdTool().init(RuntimeEnvironment.getApplication());   // the shipped settings again
        networksDown();
        for (Class<?> caches : new Class<?>[]{AdCache.class, BannerAdCache.class}) {
            for (Field field : caches.getFields()) {
                Object cache = Modifier.isStatic(field.getModifiers()) ? field.get(null) : null;
                if (cache instanceof Map) {
                    ((Map<?, ?>) cache).clear();
                } else if (cache instanceof Collection) {
                    ((Collection<?>) cache).clear();
                }
            }
        }
        TTAdLoader.installListeners = null;
        for (Class<?> loader : new Class<?>[]{GdtAdLoader.class, SspAdManager.class, KsAdHelper.class, VivoAdHelper.class}) {
            ReflectionHelpers.setStaticField(loader, "installListeners", null);
        }
    }
}
