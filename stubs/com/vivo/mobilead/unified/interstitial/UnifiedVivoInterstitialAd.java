package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StubAd;
import com.vivo.mobilead.unified.base.callback.MediaListener;

/**
 * Stand-in for the vivo ad SDK's interstitial (full-screen video) ad; the real SDK cannot be had
 * here. loadVideoAd answers once, posted to the main looper: it fills (onAdReady) when the system
 * property "adstub.&lt;position id&gt;" holds a price (an integer, in the unit getPrice gives);
 * otherwise onAdFailed gets 40004 "no fill". showVideoAd on a filled ad plays through on the main
 * looper: show, video complete, close. Bid notices are logged.
 */
public class UnifiedVivoInterstitialAd extends StubAd {

    private final UnifiedVivoInterstitialAdListener listener;

    public UnifiedVivoInterstitialAd(Activity activity, AdParams params, UnifiedVivoInterstitialAdListener listener) {
        super("interstitial", params);
        this.listener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadVideoAd() {
        load(listener::onAdReady, listener::onAdFailed);
    }

    public void showVideoAd(Activity activity) {
        playVideo(listener::onAdShow, listener::onAdClose);
    }
}
