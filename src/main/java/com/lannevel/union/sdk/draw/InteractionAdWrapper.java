package com.lannevel.union.sdk.draw;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.adcache.AdCache;
import com.lannevel.union.sdk.report.AdReporter;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

/**
 * 插屏广告：wraps the loaded ad of one network. The gdt and ssp objects are set by their loaders
 * after construction, and their loaders relay the ad's events; a ks ad's or tt video ad's events
 * are relayed here, with the same reports.
 */
public final class InteractionAdWrapper extends BaseAdWrapper implements UnionInteractionAd {
    private final String sourceType;
    private UnifiedInterstitialAD unifiedInterstitialAD;
    private KsInterstitialAd ksInterstitialAd;
    private ExpressInterstitialAd bdExpressInterstitialAd;
    private TTNativeExpressAd ttNativeExpressAd;
    private TTFullScreenVideoAd ttFullScreenVideoAd;
    /** Loaded for the cache (preload) rather than for a waiting listener. */
    private boolean isBuff;
    private UnionAdSlot adSlot;
    private InteractionListener interactionListener;

    public InteractionAdWrapper(String sourceType) {
        this.sourceType = sourceType;
    }

    public InteractionAdWrapper(KsInterstitialAd ad, AdInfo adInfo, boolean isBuff, UnionAdSlot adSlot) {
        this("ks");
        this.ksInterstitialAd = ad;
        this.adInfo = adInfo;
        this.isBuff = isBuff;
        this.adSlot = adSlot;
        ad.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
            public void onAdClicked() {
                played(CLICK);
            }
            public void onAdShow() {
                played(SHOW);
            }
            public void onAdClosed() {
                played(CLOSE);
            }
        });
    }

    public InteractionAdWrapper(TTNativeExpressAd ad, AdInfo adInfo, boolean isBuff, UnionAdSlot adSlot) {
        this("tt");
        this.ttNativeExpressAd = ad;
        this.adInfo = adInfo;
        this.isBuff = isBuff;
        this.adSlot = adSlot;
    }

    public InteractionAdWrapper(TTFullScreenVideoAd ad, AdInfo adInfo, boolean isBuff, UnionAdSlot adSlot) {
        this("tt");
        this.ttFullScreenVideoAd = ad;
        this.adInfo = adInfo;
        this.isBuff = isBuff;
        this.adSlot = adSlot;
        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            public void onAdShow() {
                played(SHOW);
            }
            public void onAdVideoBarClick() {
                played(CLICK);
            }
            public void onAdClose() {
                played(CLOSE);
            }
            public void onVideoComplete() {
            }
        });
    }

    private static final int SHOW = 0, CLICK = 1, CLOSE = 2;
    private long showTime;

    /**
     * One event of a ks or tt ad: passed to the interaction listener and reported. As on the other
     * networks, a close reports the time since the show and preloads the slot's next interstitial.
     */
    private void played(int event) {
        InteractionListener listener = interactionListener;
        switch (event) {
            case SHOW:
                showTime = System.currentTimeMillis();
                if (listener != null) listener.onAdShow(null);
                AdReporter.reportShow(adInfo);
                break;
            case CLICK:
                if (listener != null) listener.onAdClick(null);
                AdReporter.reportClick(adInfo);
                break;
            default:
                if (listener != null) listener.onAdClose();
                AdReporter.reportPlayDuration(adInfo, System.currentTimeMillis() - showTime);
                AdReporter.reportClose(adInfo);
                AdCache.getInstance().preloadInteractionAdWf(adSlot);
        }
    }

    /**
     * Valid while younger than the info's validTime (30 minutes when unset); a gdt ad must also be
     * valid by its own SDK.
     */
    @Override
    public boolean isValid() {
        return super.isValid() && (!"gdt".equals(sourceType) || (unifiedInterstitialAD != null && unifiedInterstitialAD.isValid()));
    }

    @Override
    public UnifiedInterstitialAD getUnifiedInterstitialAD() {
        return unifiedInterstitialAD;
    }

    @Override
    public void setUnifiedInterstitialAD(UnifiedInterstitialAD ad) {
        this.unifiedInterstitialAD = ad;
    }

    @Override
    public KsInterstitialAd getKsInterstitialAd() {
        return ksInterstitialAd;
    }

    @Override
    public ExpressInterstitialAd getBdExpressInterstitialAd() {
        return bdExpressInterstitialAd;
    }

    @Override
    public void setBdExpressInterstitialAd(ExpressInterstitialAd ad) {
        this.bdExpressInterstitialAd = ad;
    }

    @Override
    public TTFullScreenVideoAd getTTFullScreenVideoAd() {
        return ttFullScreenVideoAd;
    }

    @Override
    public TTNativeExpressAd getTtNativeExpressAd() {
        return ttNativeExpressAd;
    }

    @Override
    public InteractionListener getInteractionListener() {
        return interactionListener;
    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public String toString() {
        return "InteractionAd{source=" + sourceType + ", cpm=" + getCpm() + ", buff=" + isBuff + "}";
    }
}
