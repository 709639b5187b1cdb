package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.lannevel.union.sdk.draw.SplashAdConfig;
import com.lannevel.union.sdk.gdt.GdtAdLoader;
import com.lannevel.union.sdk.gdt.KsAdHelper;
import com.lannevel.union.sdk.gdt.SspAdManager;
import com.lannevel.union.sdk.gdt.TTAdLoader;
import com.lannevel.union.sdk.gdt.VivoAdHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The SDK's start: init keeps the host's ids and brings every network up through its loader, and a
 * load before that is refused the way each loader says.
 */
@RunWith(RobolectricTestRunner.class)
public class AdUnionToolTest extends SdkTestBase {
    private final List<String> answers = new ArrayList<>();

    /** Whatever ran before, the networks are down. */
    @Before
    public void down() {
        networksDown();
    }

    private SplashAdConfig config() {
        return SplashAdConfig.create(false, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                answers.add(code + " " + msg);
            }

            @Override
            public void onLoad(UnionRewardVideoAd ad) {
                answers.add("load");
            }
        }, null, null, "req-1");
    }

    private UnionAdSlot slot() {
        UnionAdSlot slot = new UnionAdSlot(1001L);
        slot.setUnitId("unit-nofill");
        return slot;
    }

    private void loadEverywhere() {
        TTAdLoader.loadRewardVideoAd3(slot(), config());
        KsAdHelper.loadRewardVideoAd2(slot(), config());
        SspAdManager.loadRewardVideoAd(slot(), config());
        VivoAdHelper.loadRewardVideoAd(slot(), config());
        idle();
    }

    @Test
    public void initBringsUpEveryNetworkThroughItsLoader() throws Exception {
        loadEverywhere();
        assertEquals(List.of("60006 请求TT激励视频广告错误", "60006 请求KS激励视频广告错误",
                "60001 请求SSP激励视频广告错误", "60006 请求vivo激励视频广告错误"), answers);

        start(null, "tt", "gdt", "ks", "ssp");
        // a network the host gave no app id stays down
        assertNull(AdUnionTool.getAdTool().getAppId("vv"));
        answers.clear();
        VivoAdHelper.loadRewardVideoAd(slot(), config());
        assertEquals(List.of("60006 请求vivo激励视频广告错误"), answers);
        Application app = RuntimeEnvironment.getApplication();
        AdUnionTool.getAdTool().init(app, ids("tt", "gdt", "ks", "ssp", "vv"), false);
        idle();
        assertSame(app, AdUnionTool.getAdTool().getContext());
        assertEquals("ks-app", AdUnionTool.getAdTool().getAppId("ks"));
        // each network's init answered success, and the SDK reported it to the ADX tracker
        Set<String> upNetworks = new HashSet<>();
        for (String line : reports("ad_sdk_init")) {
            Matcher m = Pattern.compile("^ad_sdk_init .*source=(\\w+)").matcher(line);
            if (m.find() && line.contains("status=1")) {
                upNetworks.add(m.group(1));
            }
        }
        assertEquals(Set.of("tt", "gdt", "ks", "ssp", "vv"), upNetworks);

        // every network now takes the request to its SDK, which has no fill for this unit
        answers.clear();
        loadEverywhere();
        GdtAdLoader.loadRewardVideoAd(slot(), config());
        idle();
        assertEquals(List.of("40004 no fill", "40004 no fill", "60007 no fill", "40004 no fill", "40004 no fill"), answers);
    }
}
