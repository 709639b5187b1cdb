package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the Baidu ad SDK's interstitial (and full-screen) ad; the real SDK cannot be had
 * here. load answers once on the main looper: it fills when the system property
 * "adstub.&lt;unit id&gt;" holds a price (getECPMLevel's unit; loaded, then cache success), else
 * calls onNoAd(40004, "no fill"). show of a ready ad plays exposed, close.
 */
public class ExpressInterstitialAd {

    private final String unitId;
    private ExpressInterstitialListener listener;
    private boolean ready;
    private String ecpmLevel = "";

    public ExpressInterstitialAd(Activity activity, String unitId) {
        this.unitId = unitId;
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        final String price = System.getProperty("adstub." + unitId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (price == null) {
                    listener.onNoAd(40004, "no fill");
                    return;
                }
                ecpmLevel = String.valueOf(Integer.parseInt(price.trim()));
                ready = true;
                listener.onADLoaded();
                listener.onAdCacheSuccess();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(Activity activity) {
        if (!ready) {
            Log.i("BaiduStub", "interstitial show before fill unitId=" + unitId);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onADExposed();
                listener.onAdClose();
            }
        });
    }

    public String getECPMLevel() {
        return ecpmLevel;
    }

    public void biddingSuccess(String price) {
        Log.i("BaiduStub", "interstitial win unitId=" + unitId + " price=" + price);
    }

    public void biddingFail(String reason) {
        Log.i("BaiduStub", "interstitial loss unitId=" + unitId + " reason=" + reason);
    }
}
