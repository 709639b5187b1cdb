/*
 * Tests splash ad loading under Robolectric for the tt, gdt, ks, ssp and vv loaders, using fixed
 * settings for slot 3001 that give each network a unit and list four waterfall tiers. Each test
 * loads through a loader directly, or through SplashAdWaterfall or SplashWaterfallLoader. The
 * shared `got` list records listener callbacks and `ads` records loaded ads. Tests compare these
 * with the ADX report lines logged since the last ShadowLog clear. setUp starts the SDK, gives the
 * activity an empty FrameLayout and clears the log, so no test sees setup reports.
 */
package com.lannevel.union.sdk.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.SdkTestBase;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.draw.SplashAdImpl;
import com.lannevel.union.sdk.gdt.GdtAdLoader;
import com.lannevel.union.sdk.gdt.KsAdHelper;
import com.lannevel.union.sdk.gdt.SspAdManager;
import com.lannevel.union.sdk.gdt.TTAdLoader;
import com.lannevel.union.sdk.gdt.VivoAdHelper;
import com.lannevel.union.sdk.waterfall.SplashAdWaterfall;
import com.lannevel.union.sdk.waterfall.SplashWaterfallLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splash ads: each network's load, render and event relay; the serial waterfall of the slot's
 * tiers; the one-shot fallback to the other network.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest extends SdkTestBase {
    /**
     * Must equal the slot_id in SETTINGS, or the unit and tier lookups for this slot find nothing.
     */
    private static final long SLOT = 3001L;
    /**
     * "unit" holds each network's own splash unit, and "wf"."so" holds four tiers at pos 1 to 4
     * with cpm falling from 9.00 to 3.00; ks uses 3001004 as its own unit and 3001005 as its tier,
     * so tests can tell the two apart.
     */
    private static final String SETTINGS = "{\"data\":{\"as\":[{\"slot_id\":3001,"
            + "\"unit\":{\"tt\":\"tt-sp\",\"gdt\":\"gdt-sp\",\"ks\":\"3001004\",\"ssp\":\"ssp-sp\",\"vv\":\"vv-sp\"},"
            + "\"wf\":{\"so\":[" + tier("gdt", "gdt-wf", 1, "9.00") + "," + tier("tt", "tt-wf", 2, "7.00") + ","
            + tier("vv", "vv-wf", 3, "5.00") + "," + tier("ks", "3001005", 4, "3.00") + "]}}]}}";

    /**
     * Callbacks from both listeners in arrival order, one string each; tests clear it between
     * phases they check separately.
     */
    private final List<String> got = new ArrayList<>();
    private final List<UnionSplashAd> ads = new ArrayList<>();
    /**
     * Reassigned by every slot(...) call; onLoad reads it, so a load line shows the app id of the
     * slot built last, which is the one given to the loader in tests that load one ad at a time.
     */
    private FrameLayout container;
    private UnionAdSlot slot;

    /**
     * Records errors as "error code msg" and loads as "load source appId", and keeps each loaded
     * ad for later render or validity checks.
     */
    private final UnionSplashAd.UnionSplashAdListener listener = new UnionSplashAd.UnionSplashAdListener() {
        @Override
        public void onError(int code, String msg) {
            got.add("error " + code + " " + msg);
        }

        @Override
        public void onLoad(UnionSplashAd ad) {
            ads.add(ad);
            got.add("load " + ad.source() + " " + slot.getAppId());
        }

        @Override
        public void onZoomOut() {
        }

        @Override
        public boolean isSupportZoomOut() {
            return false;
        }
    };

    /**
     * Records each interaction as a single word, so a whole show sequence compares as a short
     * list.
     */
    private final UnionSplashAd.InteractionListener interaction = new UnionSplashAd.InteractionListener() {
        @Override
        public void onAdShow(View view) {
            got.add("show");
        }

        @Override
        public void onAdClick(View view) {
            got.add("click");
        }

        @Override
        public void onAdSkip() {
            got.add("skip");
        }

        @Override
        public void onAdTimeOver() {
            got.add("timeover");
        }
    };

    /**
     * Builds one tier object; tier("gdt", "gdt-wf", 1, "9.00") gives
     * {"id":"gdt","si":"gdt-wf","pos":1,"vt":60000,"cpm":"9.00"}, with vt the same for every tier.
     */
    private static String tier(String id, String unit, int pos, String cpm) {
        return "{\"id\":\"" + id + "\",\"si\":\"" + unit + "\",\"pos\":" + pos + ",\"vt\":60000,\"cpm\":\"" + cpm + "\"}";
    }

    @Before
    public void setUp() throws Exception {
        start(SETTINGS, "tt", "gdt", "ks", "ssp", "vv");
        container = new FrameLayout(activity);
        activity.setContentView(container);
        // Idle before clearing, so reports caused by startup and layout are logged first and then
        // discarded.
        idle();
        ShadowLog.clear();
    }

    /**
     * Builds a fresh slot whose unit comes from the settings, e.g. slot("ks") gets 3001004, and
     * also makes it the slot that onLoad reads.
     */
    private UnionAdSlot slot(String network) {
        slot = new UnionAdSlot(SLOT);
        slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(SLOT, network));
        return slot;
    }

    /** The ADX reports logged since the last clear: "event source unit", in order. */
    private static List<String> brief(String event) {
        // Tests pass null to get every kind of event and then filter; a line missing source= or
        // unit_id= just loses that part, as in "ad_error tt".
        List<String> out = new ArrayList<>();
        Pattern source = Pattern.compile("source=([\\w-]+)");
        Pattern unit = Pattern.compile("unit_id=([\\w-]+)");
        for (String line : reports(event)) {
            Matcher s = source.matcher(line);
            Matcher u = unit.matcher(line);
            // The event name is the line's first word, and [\w-] keeps hyphenated units such as
            // tt-sp whole; e.g. "ad_show ... source=tt ... unit_id=tt-sp" gives "ad_show tt
            // tt-sp".
            out.add(line.split(" ")[0] + (s.find() ? " " + s.group(1) : "") + (u.find() ? " " + u.group(1) : ""));
        }
        return out;
    }

    /**
     * With no ids it returns every tier of the slot; tiers("ks") keeps only the tier whose id is
     * ks, whose si is 3001005.
     */
    private Vector<AdSetting.Data.As.Wf.So> tiers(String... only) {
        Vector<AdSetting.Data.As.Wf.So> tiers = AdTool.getAdTool().getAdxManager().getSoList(SLOT);
        if (only.length > 0) {
            tiers.removeIf(so -> !List.of(only).contains(so.getId()));
        }
        return tiers;
    }

    @Test
    public void eachNetworkLoadsAndItsAdRendersAndRelaysShowClickSkipAndTimeOver() {
        // Fills each network's own unit so that all five loads succeed.
        for (String network : new String[]{"tt", "gdt", "ks", "ssp", "vv"}) {
            fill(slot(network).getUnitId(), 500);
        }
        TTAdLoader.loadSplashAd(slot("tt"), listener, null, "r1", 3000, false);
        GdtAdLoader.loadSplashAd(slot("gdt"), listener, null, "r1", 3000, false);
        KsAdHelper.loadSplashAd(slot("ks"), listener, null, "r1", false);
        SspAdManager.loadSplashAd(slot("ssp"), listener, null, "r1", 3000, false);
        VivoAdHelper.loadSplashAd(slot("vv"), listener, null, "r1", 3000, false);
        idle();
        // One ad per loader, in the order the loads finished.
        assertEquals(5, ads.size());
        List<String> shown = new ArrayList<>();
        for (UnionSplashAd ad : ads) {
            // Reset for each ad so its entry holds only that ad's callbacks and reports.
            got.clear();
            ShadowLog.clear();
            container.removeAllViews();
            ad.setInteractionListener(interaction);
            assertTrue(ad.render(container));
            idle();
            // The expected lists show tt and gdt end their display with a skip and an ad_close;
            // ks, ssp and vv end with a time-over, ks sends no ad_close, and vv reports
            // ad_time_over instead.
            container.getChildAt(0).performClick();
            shown.add(ad.source() + ": " + got + " " + brief(null));
        }
        assertEquals(List.of(
                "tt: [show, skip, click] [ad_render tt tt-sp, ad_show tt tt-sp, ad_close tt tt-sp, ad_click tt tt-sp]",
                "gdt: [show, skip, click] [ad_render gdt gdt-sp, ad_show gdt gdt-sp, ad_close gdt gdt-sp, ad_click gdt gdt-sp]",
                "ks: [show, timeover, click] [ad_render ks 3001004, ad_show ks 3001004, ad_click ks 3001004]",
                "ssp: [show, timeover, click] [ad_render ssp ssp-sp, ad_show ssp ssp-sp, ad_close ssp ssp-sp, ad_click ssp ssp-sp]",
                "vv: [show, timeover, click] [ad_render vv vv-sp, ad_show vv vv-sp, ad_time_over vv vv-sp, ad_click vv vv-sp]"),
                shown);
    }

    @Test
    public void ttSplashClosedByItsCountdownIsATimeOver() throws Exception {
        fill("tt-sp", 500);
        TTAdLoader.loadSplashAd(slot("tt"), listener, null, "r1", 3000, false);
        idle();
        SplashAdImpl ad = (SplashAdImpl) ads.get(0);
        // Builds the ad's CSJ listener by reflection with the ad and the interaction listener, so
        // close types can be fed to it directly without a rendered view.
        CSJSplashAd.SplashAdListener csj = ReflectionHelpers.callConstructor(
                Class.forName("com.lannevel.union.sdk.draw.CsjSplashAdListener").asSubclass(CSJSplashAd.SplashAdListener.class),
                ClassParameter.from(SplashAdImpl.class, ad), ClassParameter.from(UnionSplashAd.InteractionListener.class, interaction));
        got.clear();
        csj.onSplashAdClose(ad.getTTSplashAd(), 2);   // the countdown ran out
        csj.onSplashAdClose(ad.getTTSplashAd(), 1);   // the skip button
        assertEquals(List.of("timeover", "skip"), got);
    }

    @Test
    public void ttDownloadAdReportsStartAndFinishAndTracksTheInstall() {
        // The extra fill fields give the tt ad an interaction type and a package name, which the
        // later package-added broadcast must match.
        fill("tt-sp", 500, "tt-sp.interaction", 4, "tt-sp.package", "com.example.game");
        TTAdLoader.loadSplashAd(slot("tt"), listener, null, "r1", 3000, false);
        idle();
        UnionSplashAd ad = ads.get(0);
        ad.setInteractionListener(interaction);
        assertTrue(ad.render(container));
        idle();
        container.getChildAt(0).performClick();
        idle();
        List<String> downloads = brief(null);
        downloads.removeIf(line -> !line.startsWith("ad_download"));
        assertEquals(List.of("ad_download_start tt tt-sp", "ad_download_finish tt tt-sp"), downloads);
        // the app's install is reported once
        for (int i = 0; i < 2; i++) {
            // Sent twice; the assertion below expects one ad_install, so a repeat broadcast for
            // the same package is not reported again.
            activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
            idle();
        }
        assertEquals(List.of("ad_install tt tt-sp"), brief("ad_install"));
    }

    @Test
    public void failedLoadReachesTheListenerOnlyWhenNoBackupIsLeft() {
        // A waterfall with no tiers has no backup, so loaders given it pass the failure to the
        // listener just as loaders given null do; tt and ks pass the bare message, while ssp uses
        // code 1.
        SplashAdWaterfall exhausted = new SplashAdWaterfall(slot("tt"), new Vector<>(), listener, 3000);
        TTAdLoader.loadSplashAd(slot("tt"), listener, exhausted, "r1", 3000, false);
        GdtAdLoader.loadSplashAd(slot("gdt"), listener, null, "r1", 3000, false);
        KsAdHelper.loadSplashAd(slot("ks"), listener, exhausted, "r1", false);
        SspAdManager.loadSplashAd(slot("ssp"), listener, null, "r1", 3000, false);
        VivoAdHelper.loadSplashAd(slot("vv"), listener, exhausted, "r1", 3000, false);
        idle();
        assertEquals(List.of("error 40004 no fill", "error 40004 请求GDT开屏广告失败 no fill", "error 40004 no fill",
                "error 1 请求ssp开屏广告失败 no fill", "error 40004 请求VV开屏广告失败 no fill"), got);
        assertEquals(List.of("ad_load_fail tt tt-sp", "ad_load_fail gdt gdt-sp", "ad_load_fail ks 3001004",
                "ad_load_fail ssp ssp-sp", "ad_load_fail vv vv-sp"), brief("ad_load_fail"));
    }

    @Test
    public void loadWithoutASlotIsRefusedAndReportedUnderItsOwnNetwork() {
        // Checked before any idle(), so a null slot is refused at once; tt and ks use 60006 and
        // the others 60001, and their reports carry no unit.
        TTAdLoader.loadSplashAd(null, listener, null, "r1", 3000, false);
        GdtAdLoader.loadSplashAd(null, listener, null, "r1", 3000, false);
        KsAdHelper.loadSplashAd(null, listener, null, "r1", false);
        SspAdManager.loadSplashAd(null, listener, null, "r1", 3000, false);
        VivoAdHelper.loadSplashAd(null, listener, null, "r1", 3000, false);
        assertEquals(List.of("error 60006 请求TT开屏广告错误", "error 60001 请求GDT开屏广告错误", "error 60006 请求KS开屏广告错误",
                "error 60001 请求百度开屏广告错误", "error 60001 请求vivo开屏广告错误"), got);
        assertEquals(List.of("ad_error tt", "ad_error gdt", "ad_error ks", "ad_error ssp", "ad_error vv"), brief("ad_error"));
    }

    @Test
    public void adIsValidForItsTiersValidTimeOrElseTenMinutes() throws Exception {
        fill("tt-sp", 500);
        TTAdLoader.loadSplashAd(slot("tt"), listener, null, "r1", 3000, false);
        // The second ad gets a 1000 ms valid time and the first gets none; sleeping 1100 ms
        // outlasts only the first limit.
        slot("tt").setValid_time(1000);
        TTAdLoader.loadSplashAd(slot, listener, null, "r1", 3000, false);
        idle();
        assertTrue(ads.get(1).isValid());
        Thread.sleep(1100);
        assertFalse(ads.get(1).isValid());
        // no valid time: ten minutes
        assertTrue(ads.get(0).isValid());
    }

    @Test
    public void waterfallLoadsEachTierAfterAFailureUntilOneFills() {
        // Only tier 4's unit is filled, so tt's own unit and tiers 1 to 3 fail in pos order before
        // ks fills, and the ad carries that tier's cpm "3.00" and sort "4".
        fill("3001005", 500);
        SplashAdWaterfall waterfall = new SplashAdWaterfall(slot("tt"), tiers(), listener, 3000);
        TTAdLoader.loadSplashAd(slot, listener, waterfall, "r2", 3000, false);
        idle();
        assertEquals(List.of("load ks ks-app"), got);
        assertEquals(List.of("ad_request tt tt-sp", "ad_request gdt gdt-wf", "ad_request tt tt-wf",
                "ad_request vv vv-wf", "ad_request ks 3001005"), brief("ad_request"));
        assertEquals("3.00", ads.get(0).getCpm());
        assertEquals("4", ads.get(0).getWfSort());
        assertTrue(waterfall.isBackupExhausted());
    }

    @Test
    public void waterfallTierLoadsWithItsOwnNetworksAppId() {
        for (String network : new String[]{"gdt", "tt", "vv", "ks"}) {
            fill(tiers(network).get(0).getSi(), 500);
            // Calling onSdkFailed on a one-tier waterfall starts that tier at once, and the load
            // line shows the tier network's app id rather than ssp's.
            new SplashAdWaterfall(slot("ssp"), tiers(network), listener, 3000).onSdkFailed("ssp");
            idle();
        }
        assertEquals(List.of("load gdt gdt-app", "load tt tt-app", "load vv vv-app", "load ks ks-app"), got);
    }

    @Test
    public void waterfallPassesATierOfAnotherNetworkToTheNextOrTheListener() throws Exception {
        fill("3001005", 500);
        // The ssp tier cannot run in a waterfall, so the first call moves on to the ks tier; the
        // second call has nothing after ssp, so the listener gets error 60006 naming ssp.
        new SplashAdWaterfall(slot("tt"), tierList("ssp", "ssp-wf", "ks", "3001005"), listener, 3000).onSdkFailed("tt");
        idle();
        new SplashAdWaterfall(slot("tt"), tierList("ssp", "ssp-wf"), listener, 3000).onSdkFailed("tt");
        idle();
        assertEquals(List.of("load ks ks-app", "error 60006 瀑布流不支持的广告源：ssp"), got);
    }

    @Test
    public void waterfallTiersRunOutIntoOneErrorFromTheLast() {
        // Nothing is filled here, so ks's own unit and all four tiers are requested, five in all,
        // and only the last failure reaches the listener.
        SplashAdWaterfall waterfall = new SplashAdWaterfall(slot("ks"), tiers(), listener, 3000);
        KsAdHelper.loadSplashAd(slot, listener, waterfall, "r2", false);
        idle();
        assertEquals(List.of("error 40004 no fill"), got);
        assertEquals(5, reports("ad_request").size());
    }

    @Test
    public void fallbackLoadsTheOtherNetworkAfterAFailure() {
        fill("gdt-sp", 500);
        // tt's unit is not filled, so its failure makes the fallback load gdt, whose unit is.
        SplashWaterfallLoader fallback = new SplashWaterfallLoader(slot("tt"), listener, 3000);
        TTAdLoader.loadSplashAd(slot, listener, fallback, "r3", 3000, false);
        idle();
        assertEquals(List.of("load gdt gdt-app"), got);
    }

    @Test
    public void fallbackReplacesOnlyOnceAndStartsANamedNetwork() {
        // ssp fails and tt replaces it; when tt also fails its error goes to the listener, with no
        // third network tried.
        SplashWaterfallLoader fallback = new SplashWaterfallLoader(slot("ssp"), listener, 3000);
        SspAdManager.loadSplashAd(slot, listener, fallback, "r3", 3000, false);
        idle();
        // ssp failed, tt took over and failed too: its error is the listener's
        assertEquals(List.of("error 40004 no fill"), got);
        assertEquals(List.of("ad_request ssp ssp-sp", "ad_request tt tt-sp"), brief("ad_request"));
        got.clear();
        fill("vv-sp", 500);
        // A source named "__sdk__vv" makes the loader start vv directly, so no tt load is
        // attempted first.
        new SplashWaterfallLoader(slot("tt"), listener, 3000).onSdkStart("__sdk__vv", "r3");
        idle();
        assertEquals(List.of("load vv vv-app"), got);
    }
}
