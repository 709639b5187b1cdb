/*
 * Starts the SDK before every test with the settings below and networks tt, gdt, ks and ssp, and
 * gives feed and banner tests one pair of listeners that append to the same two lists. Tests start
 * loads, call await to pump the main looper until enough answers came, then compare heard in order
 * and cast entries of ads to the expected wrapper type.
 */
package com.lannevel.union.sdk.feed;

import static org.junit.Assert.assertTrue;

import com.lannevel.union.sdk.SdkTestBase;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionFeedAd;

import org.junit.Before;

import java.util.ArrayList;
import java.util.List;

/** Starts the SDK on this part's ADX settings and records what the feed and banner listeners hear. */
abstract class FeedTestBase extends SdkTestBase {
    /**
     * Slot 3001 has a unit per network, a three-tier waterfall (gdt, tt, ks at cpm 9, 7, 5) and an
     * ADX entry with an empty payload; 3002's payload names gdt, 3003 has no ADX entry, 3004's
     * payload is its own flow, and 4001 holds the banner units and a two-tier waterfall.
     */
    static final String SETTINGS = "{\"data\":{\"as\":["
            + "{\"slot_id\":3001,\"unit\":{\"tt\":\"tt-feed\",\"gdt\":\"gdt-feed\",\"ks\":\"3001003\",\"ssp\":\"ssp-feed\"},"
            + "\"wf\":{\"so\":[{\"id\":\"gdt\",\"si\":\"gdt-wf\",\"pos\":1,\"vt\":60000,\"cpm\":\"9.00\"},"
            + "{\"id\":\"tt\",\"si\":\"tt-wf\",\"pos\":2,\"vt\":60000,\"cpm\":\"7.00\"},"
            + "{\"id\":\"ks\",\"si\":\"3001004\",\"pos\":3,\"vt\":60000,\"cpm\":\"5.00\"}]},"
            + "\"adx\":{\"payload\":\"\",\"extra\":\"adx\"}},"
            + "{\"slot_id\":3002,\"unit\":{\"tt\":\"tt-feed2\",\"gdt\":\"gdt-feed2\"},\"adx\":{\"payload\":\"__sdk__gdt\",\"extra\":\"adx\"}},"
            + "{\"slot_id\":3003,\"unit\":{\"tt\":\"tt-feed3\",\"gdt\":\"gdt-feed3\"}},"
            + "{\"slot_id\":3004,\"adx\":{\"payload\":\"ownflow\",\"extra\":\"adx\"}},"
            + "{\"slot_id\":4001,\"unit\":{\"tt\":\"tt-banner\",\"gdt\":\"gdt-banner\"},"
            + "\"wf\":{\"so\":[{\"id\":\"gdt\",\"si\":\"gdt-bwf\",\"pos\":1,\"vt\":60000,\"cpm\":\"8.00\"},"
            + "{\"id\":\"tt\",\"si\":\"tt-bwf\",\"pos\":2,\"vt\":60000,\"cpm\":\"6.00\"}]}}]}}";

    /**
     * Each answer is one string, "load n" or "code message", in the order callbacks ran, so tests
     * match the exact sequence; ads keeps every loaded ad in that same order.
     */
    final List<String> heard = new ArrayList<>();
    final List<Object> ads = new ArrayList<>();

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

    /**
     * Runs before each test, so each one starts from these settings with empty lists.
     */
    @Before
    public void startSdk() throws Exception {
        start(SETTINGS, "tt", "gdt", "ks", "ssp");
    }

    /** Runs the main looper (and the waterfalls' pool threads) until the listener heard n answers. */
    void await(int n) throws InterruptedException {
        // At most 300 rounds of 10 ms, about three seconds, then a final idle for answers posted
        // in the last round; reaching n does not rule out more, so tests still check the list
        // exactly.
        for (int i = 0; i < 300 && heard.size() < n; i++) {
            idle();
            Thread.sleep(10);
        }
        idle();
        assertTrue("heard " + heard, heard.size() >= n);
    }
}
