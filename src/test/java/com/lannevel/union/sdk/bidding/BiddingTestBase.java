/*
 * Shared setup for the bidding tests: each test starts the SDK with one settings template and gets
 * helpers that load rewarded and interstitial ads through the real network loaders. A priced fill
 * is registered per unit before each load, and the main looper is idled before the loaded ad is
 * taken. Log helpers read Robolectric's ShadowLog by tag. The tests assert against network stubs
 * and the ADX tracker through these helpers.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.union.sdk.SdkTestBase;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.draw.SplashAdConfig;
import com.lannevel.union.sdk.gdt.GdtAdLoader;
import com.lannevel.union.sdk.gdt.KsAdHelper;
import com.lannevel.union.sdk.gdt.SspAdManager;
import com.lannevel.union.sdk.gdt.VivoAdHelper;

import org.junit.Before;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Starts the SDK on a settings file of this part's own and loads ads through the loaders. */
abstract class BiddingTestBase extends SdkTestBase {
    /**
     * HIGHEST equals the highest_slot_id 5001 in SETTINGS; SLOT 3001 is the first "as" entry, with
     * lowest_cpm 5 and avg_cpm 10.0.
     */
    static final long SLOT = 3001, HIGHEST = 5001;
    /**
     * %s sits right before "hmpc", so any extra fields placed there must end in a comma; startSdk
     * passes "".
     */
    private static final String SETTINGS = "{\"data\":{%s\"hmpc\":50,\"highest_slot_id\":5001,"
            + "\"bidding_slot_id\":5002,\"other_slot_id\":-1,\"bidding_cache_size\":2,\"new_bidding_cache_size\":1,"
            + "\"get_high_cpm_reward\":true,\"get_high_cpm_insert\":true,\"bidding_jd\":true,\"as\":["
            + "{\"slot_id\":3001,\"lowest_cpm\":5,\"avg_cpm\":10.0},{\"slot_id\":5001,\"lowest_cpm\":5,\"avg_cpm\":10.0}]}}";

    @Before
    public void startSdk() throws Exception {
        // Starts the SDK on the plain settings, with the networks gdt, ks, ssp and vv.
        start(String.format(SETTINGS, ""), "gdt", "ks", "ssp", "vv");
    }

    /** Rewrites the ADX settings with these extra fields and has the ADX client read them again. */
    void writeSettings(String extra) throws Exception {
        // The comma is appended here, so callers pass only the extra fields themselves, for
        // example "\"bp\":\"bp-list\"".
        settings(String.format(SETTINGS, extra + ","));
    }

    /** A slot whose ads are priced by the network (bidding) at the given price in cents, or by the tier's cpm. */
    UnionAdSlot slot(long slotId, String unitId, String price, String tierCpm) {
        // Registers the unit's fill at this price before the slot is built, so the loader called
        // next finds it.
        fill(unitId, price);
        UnionAdSlot slot = new UnionAdSlot(slotId);
        slot.setUnitId(unitId);
        // A null tier cpm picks wf_switch "2"; any tier cpm picks "0".
        slot.setWf_switch(tierCpm == null ? "2" : "0");
        slot.setCpm(tierCpm);
        return slot;
    }

    /**
     * Loads one rewarded video on the named network; any name other than gdt, ks or vv goes to
     * SspAdManager.
     */
    UnionRewardVideoAd reward(String network, long slotId, String unitId, String price) {
        final List<UnionRewardVideoAd> got = new ArrayList<>();
        SplashAdConfig config = SplashAdConfig.create(false, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            public void onError(int code, String msg) { throw new AssertionError(code + " " + msg); }
            public void onLoad(UnionRewardVideoAd ad) { got.add(ad); }
        }, null, null, "req");
        UnionAdSlot slot = slot(slotId, unitId, price, null);
        if ("gdt".equals(network)) {
            GdtAdLoader.loadRewardVideoAd(slot, config);
        } else if ("ks".equals(network)) {
            KsAdHelper.loadRewardVideoAd2(slot, config);
        } else if ("vv".equals(network)) {
            VivoAdHelper.loadRewardVideoAd(slot, config);
        } else {
            SspAdManager.loadRewardVideoAd(slot, config);
        }
        // onLoad runs on the main looper, so idle() must come before got.get(0); an error callback
        // throws an AssertionError instead.
        idle();
        return got.get(0);
    }

    /**
     * Loads one interstitial on SLOT; every network name other than "gdt" goes to the ks loader.
     */
    UnionInteractionAd interstitial(String network, String unitId, String price, String tierCpm) {
        final List<UnionInteractionAd> got = new ArrayList<>();
        UnionInteractionAd.UnionInteractionAdListener listener = new UnionInteractionAd.UnionInteractionAdListener() {
            public void onError(int code, String msg) { throw new AssertionError(code + " " + msg); }
            public void onLoad(List<UnionInteractionAd> ads) { got.addAll(ads); }
        };
        UnionAdSlot slot = slot(SLOT, unitId, price, tierCpm);
        if ("gdt".equals(network)) {
            GdtAdLoader.loadInteractionAd(slot, listener, null, "req", true);
        } else {
            KsAdHelper.loadInteractionAd(slot, listener, null, "req", true);
        }
        idle();
        return got.get(0);
    }

    /**
     * Message texts logged under the tag, oldest first.
     */
    static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    static String lastLog(String tag) {
        List<String> lines = logs(tag);
        // null when the tag has no lines.
        return lines.isEmpty() ? null : lines.get(lines.size() - 1);
    }

    /** How many events of this name the ADX tracker got for the unit. */
    static long events(String event, String unitId) {
        // The trailing space stops an event from matching a longer name with the same prefix;
        // unitId is a plain substring, so "-rw" matches every rewarded unit.
        return logs("ADX_REPORT").stream().filter(l -> l.startsWith(event + " ") && l.contains(unitId)).count();
    }

    @SafeVarargs
    static <T> List<T> list(T... items) {
        // The list is copy-on-write, so its iterators walk a snapshot and never throw
        // ConcurrentModificationException if the list changes during iteration.
        return new CopyOnWriteArrayList<>(Arrays.asList(items));
    }
}
