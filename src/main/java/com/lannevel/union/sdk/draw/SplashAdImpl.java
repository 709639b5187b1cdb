/*
 * Wraps one splash ad from any of several ad networks behind UnionSplashAd, with sourceType naming
 * which network's object is in use. Constructors stamp the creation time and, for CSJ and KS,
 * store the ad object; the other networks' objects are attached later through setters. render
 * picks the branch for sourceType, reports the render on most branches, and for adx, CSJ and KS
 * installs listeners that forward events to the app listener before placing the ad's view in the
 * container. isValid and getCacheTime both measure age from the creation stamp.
 */
package com.lannevel.union.sdk.draw;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.SplashAd;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.gdt.GdtAdLoader;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.splash.SplashAD;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 开屏广告接口实现类
 */
public final class SplashAdImpl implements UnionSplashAd {

    private static AtomicInteger renderCount = new AtomicInteger(0);
    private static AtomicInteger loadCount = new AtomicInteger(0);
    /**
     * 广告初始化时间，用于缓存时效判断
     */
    private long createTime = 0;
    /**
     * Chosen by the constructor and matched case-insensitively in render; a value no branch
     * matches makes render return false.
     */
    private String sourceType;
    private SplashAD gdtSplashAd;
    private CSJSplashAd ttSplashAd;
    private View vivoSplashView;
    private SplashAd bdSplashAd;
    private KsSplashScreenAd ksSplashAd;
    private UnifiedVivoSplashAd vivoSplashAd;
    private LiquidSplashAd liquidSplashAd;
    private UnionSplashAd.InteractionListener interactionListener;
    /**
     * 广告信息
     */
    AdInfo adInfo;

    /**
     * TT 有下载回调
     */
    public SplashAdImpl(CSJSplashAd ttSplashAd, AdInfo info) {
        // Fixed here and never reset, so a cached ad keeps aging from construction, not from when
        // it is shown.
        createTime = System.currentTimeMillis();
        sourceType = "tt";
        this.ttSplashAd = ttSplashAd;
        adInfo = info;
    }

    /**
     * KS
     */
    public SplashAdImpl(KsSplashScreenAd ad, AdInfo adInfo) {
        createTime = System.currentTimeMillis();
        sourceType = "ks";
        ksSplashAd = ad;
        this.adInfo = adInfo;
    }

    /**
     * Leaves adInfo null until setAdInfo, so source returns null, getCpm returns "0" and isValid
     * uses the 10-minute fallback.
     */
    public SplashAdImpl(String sourceType) {
        this.createTime = System.currentTimeMillis();
        this.adInfo = null;
        this.sourceType = sourceType;
    }

    @Override
    public final String source() {
        return adInfo != null ? adInfo.source : null;
    }

    @Override
    public final AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public final void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    /**
     * Branches are checked in a fixed order and the first whose sourceType matches and whose ad
     * object is set wins; for example, sourceType "gdt" with no setSplashAd call falls through
     * every branch and returns false.
     */
    @Override
    public final boolean render(ViewGroup container) {

        if (container == null) {
            return false;
        }

        if ("adx".equalsIgnoreCase(sourceType) && liquidSplashAd != null) {
            // The app listener is captured now; setting a new one after render does not reach this
            // ad.
            liquidSplashAd.setInteractionListener(new InteractionForwarder(this, interactionListener));
            container.removeAllViews();
            container.addView(liquidSplashAd.getView());
            return true;
        }

        if ("tt".equalsIgnoreCase(sourceType) && ttSplashAd != null) {
            // Render is reported before the view is attached; the adx branch above reports none.
            AdReporter.reportRender(adInfo);
            ttSplashAd.setSplashAdListener(new CsjSplashAdListener(this, interactionListener));
            // Only interaction type 4 gets a download listener, which reports download start and
            // finish once each.
            if (4 == ttSplashAd.getInteractionType()) {
                ttSplashAd.setDownloadListener(new TtDownloadListener(this));
            }
            // Clearing first leaves the splash view as the container's only child.
            container.removeAllViews();
            container.addView(ttSplashAd.getSplashView());
            return true;
        }

        if ("vv".equalsIgnoreCase(sourceType) && vivoSplashView != null) {
            AdReporter.reportRender(adInfo);
            container.removeAllViews();
            container.addView(vivoSplashView);
            return true;
        }

        if ("gdt".equalsIgnoreCase(sourceType) && gdtSplashAd != null) {
            AdReporter.reportRender(adInfo);
            // GdtAdLoader does the showing and the container is not cleared here, unlike the CSJ,
            // vv and KS branches.
            GdtAdLoader.showSplashAd(container, gdtSplashAd);
            return true;
        }

        if ("ssp".equalsIgnoreCase(sourceType) && bdSplashAd != null) {
            AdReporter.reportRender(adInfo);
            bdSplashAd.show(container);
            return true;
        }

        if ("ks".equalsIgnoreCase(sourceType) && ksSplashAd != null) {
            AdReporter.reportRender(adInfo);
            container.removeAllViews();
            // The KS view is built for the current activity, and this anonymous listener reads
            // interactionListener when each event fires, so a listener set after render still gets
            // KS events.
            View ksSplashView = ksSplashAd.getView(UnionActivityUtils.getInstance().getCurrentActivity(), new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                @Override
                public void onAdShowError(int code, String msg) {
                    // A show error reaches the app as a skip, with no report sent.
                    if (interactionListener != null) {
                        interactionListener.onAdSkip();
                    }
                }

                @Override
                public void onAdClicked() {
                    AdReporter.reportClick(adInfo);
                    if (interactionListener != null) {
                        // KS gives no view here, so the app listener receives null.
                        interactionListener.onAdClick(null);
                    }
                }

                @Override
                public void onAdShowStart() {
                    AdReporter.reportShow(adInfo);
                    if (interactionListener != null) {
                        interactionListener.onAdShow(null);
                    }
                }

                @Override
                public void onAdShowEnd() {
                    // Show end maps to time over, matching close type 2 on the CSJ path.
                    if (interactionListener != null) {
                        interactionListener.onAdTimeOver();
                    }
                }

                @Override
                public void onDownloadTipsDialogShow() {

                }

                @Override
                public void onDownloadTipsDialogDismiss() {

                }

                @Override
                public void onDownloadTipsDialogCancel() {

                }

                @Override
                public void onSkippedAd() {
                    if (interactionListener != null) {
                        interactionListener.onAdSkip();
                    }
                }
            });

            // Match-parent sizing makes the KS view fill the container.
            ksSplashView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(ksSplashView);
            return true;
        }

        return false;
    }

    @Override
    public final boolean isValid() {
        // Falls back to 10 minutes (600,000 ms) when adInfo is null or validTime is 0 or less.
        // With validTime 300,000 the ad is valid only while its age is under 300,000 ms. At
        // exactly 300,000 it is stale.
        long time = adInfo != null && adInfo.validTime > 0 ? adInfo.validTime : 10 * 60 * 1000;
        BLogger.d("UAD_LOG", "isValid time= " + time);
        return System.currentTimeMillis() - createTime < time;
    }

    @Override
    public final String getCpm() {
        return adInfo != null ? adInfo.cpm : "0";
    }

    @Override
    public final String getWfSort() {
        return adInfo == null ? "" : adInfo.wfSort;
    }

    @Override
    public final String getCacheTime() {
        // Age in whole seconds, truncated: 59,999 ms gives "59".
        return "" + ((System.currentTimeMillis() - createTime) / 1000);
    }

    @Override
    public final void setInteractionListener(UnionSplashAd.InteractionListener listener) {
        // Affects the adx and CSJ paths only if set before render, and the KS path at any time;
        // the vv, gdt and ssp branches never use it.
        interactionListener = listener;
    }

    @Override
    public final View getVivoSplashView() {
        return vivoSplashView;
    }

    @Override
    public final SplashAD getSplashAD() {
        return gdtSplashAd;
    }

    @Override
    public final CSJSplashAd getTTSplashAd() {
        return ttSplashAd;
    }

    @Override
    public final UnifiedVivoSplashAd getVivoSplashAd() {
        return vivoSplashAd;
    }

    @Override
    public final SplashAd getBdSplashAd() {
        return bdSplashAd;
    }

    @Override
    public final KsSplashScreenAd getKsSplashAd() {
        return ksSplashAd;
    }

    @Override
    public final void setVivoSplashAdView(View v) {
        // The vv branch of render shows this view, not vivoSplashAd.
        this.vivoSplashView = v;
    }

    @Override
    public final UnionSplashAd.InteractionListener getInteractionListener() {
        return interactionListener;
    }

    @Override
    public final void setSplashAd(SplashAD ad) {
        // Needed for the gdt branch of render to run.
        gdtSplashAd = ad;
    }

    @Override
    public final void setVivoSplashAd(UnifiedVivoSplashAd ad) {
        vivoSplashAd = ad;
    }

    @Override
    public final void setBdSplashAd(SplashAd splashAd) {
        // Needed for the ssp branch of render to run.
        bdSplashAd = splashAd;
    }

}
