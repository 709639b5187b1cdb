/*
 * Contract for one loaded splash ad. render places it into a host container and returns a boolean
 * result, typed getters and setters reach the underlying network object, and listeners report
 * show, click, skip and time-over. The load listener gets a single ad and is also asked, through
 * isSupportZoomOut, whether zooming out is supported, with onZoomOut as the matching notice.
 */
package com.lannevel.union.sdk;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.SplashAd;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.lannevel.union.sdk.draw.AdInfo;
import com.qq.e.ads.splash.SplashAD;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;

/**
 * 开屏广告
 */
public interface UnionSplashAd {
    String source();

    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    boolean render(ViewGroup container);

    boolean isValid();

    String getCpm();

    String getWfSort();

    String getCacheTime();

    void setInteractionListener(InteractionListener listener);

    InteractionListener getInteractionListener();

    /**
     * The splash view is kept apart from its ad object, with its own setter.
     */
    View getVivoSplashView();

    void setVivoSplashAdView(View view);

    SplashAD getSplashAD();

    void setSplashAd(SplashAD ad);

    CSJSplashAd getTTSplashAd();

    UnifiedVivoSplashAd getVivoSplashAd();

    void setVivoSplashAd(UnifiedVivoSplashAd ad);

    SplashAd getBdSplashAd();

    void setBdSplashAd(SplashAd splashAd);

    KsSplashScreenAd getKsSplashAd();

    interface InteractionListener {
        void onAdShow(View view);

        void onAdClick(View view);

        void onAdSkip();

        void onAdTimeOver();
    }

    interface UnionSplashAdListener {
        void onError(int code, String msg);

        void onLoad(UnionSplashAd ad);

        void onZoomOut();

        boolean isSupportZoomOut();
    }
}
