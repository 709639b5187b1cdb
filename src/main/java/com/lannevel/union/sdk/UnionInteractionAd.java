/*
 * Contract for a loaded interstitial ad that exposes its underlying network object through typed
 * getters. Some of these have setters, so the object can be attached after construction. Its
 * interaction listener covers click, show, close and render failure, and its load listener
 * delivers an error or a list of ads.
 */
package com.lannevel.union.sdk;

import android.view.View;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.lannevel.union.sdk.draw.AdInfo;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

import java.util.List;

/**
 * 插屏广告
 */
public interface UnionInteractionAd {
    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    boolean isValid();

    String getCpm();

    UnifiedInterstitialAD getUnifiedInterstitialAD();

    void setUnifiedInterstitialAD(UnifiedInterstitialAD ad);

    KsInterstitialAd getKsInterstitialAd();

    ExpressInterstitialAd getBdExpressInterstitialAd();

    void setBdExpressInterstitialAd(ExpressInterstitialAd ad);

    /**
     * A full-screen video object is among the kinds this contract can expose, next to the
     * interstitial types.
     */
    TTFullScreenVideoAd getTTFullScreenVideoAd();

    TTNativeExpressAd getTtNativeExpressAd();

    InteractionListener getInteractionListener();

    void setInteractionListener(InteractionListener listener);

    interface InteractionListener {
        void onAdClick(View view);

        void onAdShow(View view);

        void onAdClose();

        void onRenderFail(View view, String msg, int code);
    }

    interface UnionInteractionAdListener {
        void onError(int code, String msg);

        void onLoad(List<UnionInteractionAd> ads);
    }
}
