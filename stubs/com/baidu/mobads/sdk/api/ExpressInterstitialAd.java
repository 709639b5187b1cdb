package com.baidu.mobads.sdk.api;

import android.app.Activity;

/**
 * Stand-in for the Baidu ad SDK's interstitial (and full-screen) ad; the real SDK cannot be had
 * here. load answers once on the main looper: it fills when the system property
 * "adstub.&lt;unit id&gt;" holds a price (getECPMLevel's unit; loaded, then cache success), else
 * calls onNoAd(40004, "no fill"). show of a ready ad plays exposed, close.
 */
public class ExpressInterstitialAd extends StubAd {

    private ExpressInterstitialListener listener;

    public ExpressInterstitialAd(Activity activity, String unitId) {
        super("interstitial", unitId);
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        fetch(() -> listener.onNoAd(40004, "no fill"), () -> {
            listener.onADLoaded();
            listener.onAdCacheSuccess();
        });
    }

    public boolean isReady() {
        return filled;
    }

    public void show(Activity activity) {
        if (!canShow()) {
            return;
        }
        post(() -> {
            listener.onADExposed();
            listener.onAdClose();
        });
    }
}
