package com.lannevel.union.sdk.bidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.lannevel.union.sdk.draw.RewardVideoAdImpl;
import com.lannevel.union.sdk.gdt.GdtAdLoader;
import com.lannevel.union.sdk.gdt.SspAdManager;
import com.lannevel.union.sdk.guard.AdGate;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** A clicked download ad is reported when its app is installed; the native gate refuses and shows go on. */
@RunWith(RobolectricTestRunner.class)
public class InstallAndGateTest extends BiddingTestBase {

    /** The network SDK's listener of a stand-in ad, to play the user's click. */
    private static Object listenerOf(Object networkAd) throws Exception {
        Field field = networkAd.getClass().getDeclaredField("listener");
        field.setAccessible(true);
        return field.get(networkAd);
    }

    private static void installed(String pkg) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        idle();
    }

    @Test
    public void installOfAClickedDownloadAdIsReported() throws Exception {
        // the fills are app ads of these packages
        fill("gdt-rw.package", "com.example.game", "ssp-rw.package", "com.example.shop", "vv-rw.package", "com.example.tool");
        RewardVideoAdImpl gdt = (RewardVideoAdImpl) reward("gdt", SLOT, "gdt-rw", "2000");
        RewardVideoAdImpl ssp = (RewardVideoAdImpl) reward("ssp", SLOT, "ssp-rw", "1500");
        RewardVideoAdImpl vv = (RewardVideoAdImpl) reward("vv", SLOT, "vv-rw", "1200");

        ((RewardVideoADListener) listenerOf(gdt.rewardVideoAD)).onADClick();
        ((RewardVideoAd.RewardVideoAdListener) listenerOf(ssp.rewardAd)).onAdClick();
        ((UnifiedVivoRewardVideoAdListener) listenerOf(vv.vivoAd)).onAdClick();
        assertEquals(3, events("ad_download_click", "-rw"));
        installed("com.example.other");
        assertEquals(0, events("ad_install", "-rw"));
        installed("com.example.game");
        installed("com.example.shop");
        installed("com.example.tool");
        assertEquals(1, events("ad_install", "gdt-rw"));
        assertEquals(1, events("ad_install", "ssp-rw"));
        assertEquals(1, events("ad_install", "vv-rw"));
        installed("com.example.game");   // reported once
        assertEquals(1, events("ad_install", "gdt-rw"));
        assertFalse(GdtAdLoader.notifyInstalled("com.example.game"));

        // a click on an ad that is no download leaves nothing to watch
        RewardVideoAdImpl plain = (RewardVideoAdImpl) reward("gdt", SLOT, "gdt-plain", "2000");
        ((RewardVideoADListener) listenerOf(plain.rewardVideoAD)).onADClick();
        assertEquals(0, events("ad_download_click", "gdt-plain"));
    }

    @Test
    public void theGateRefusesAndTheShowGoesOn() throws Exception {
        writeSettings("\"bp\":\"bp-list\"");
        RewardVideoAdImpl gdt = (RewardVideoAdImpl) reward("gdt", SLOT, "gdt-rw", "2000");
        RewardVideoAdImpl ssp = (RewardVideoAdImpl) reward("ssp", SLOT, "ssp-rw", "1500");
        GdtAdLoader.showRewardVideoAd(gdt.rewardVideoAD);
        SspAdManager.showRewardVideo(ssp.rewardAd);
        idle();
        // both shows went on past the exposure to the reward and the close
        assertEquals(2, events("ad_reward", "-rw"));
        assertEquals(2, events("ad_close", "-rw"));
        // the native check refused the key: nothing reported, the intent check stays false
        assertEquals(0, events("ad_report", ""));
        assertFalse(AdGate.checkIntent(new Intent(), "com.example.game", "ig"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdGate.initWithActivity(activity, gdt.getAdInfo().adKey);
        assertFalse(AdGate.checkIntent(new Intent(), "com.example.game", "ig"));
    }
}
