package com.lannevel.union.sdk.draw;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;

/**
 * 全屏视频广告：wraps the loaded ad of one network. The network objects of gdt, ssp and vv are set by
 * their loaders after construction.
 */
public final class FullScreenVideoAdImpl extends BaseAdWrapper implements UnionFullScreenVideoAd {
    public UnifiedInterstitialAD interstitialAd;
    public KsFullScreenVideoAd ksFullScreenVideoAd;
    public ExpressInterstitialAd expressAd;
    public TTFullScreenVideoAd ttAd;
    public UnifiedVivoInterstitialAd vivoAd;
    private final String sourceType;
    private FullScreenVideoAdInteractionListener interactionListener;

    public FullScreenVideoAdImpl(String sourceType) {
        this.sourceType = sourceType;
    }

    public FullScreenVideoAdImpl(KsFullScreenVideoAd ad, AdInfo adInfo) {
        this("ks");
        this.ksFullScreenVideoAd = ad;
        this.adInfo = adInfo;
    }

    public FullScreenVideoAdImpl(TTFullScreenVideoAd ad, AdInfo adInfo) {
        this("tt");
        this.ttAd = ad;
        this.adInfo = adInfo;
    }

    /**
     * Valid while younger than the info's validTime (30 minutes when unset); a gdt ad must also be
     * valid by its own SDK.
     */
    @Override
    public boolean isValid() {
        return super.isValid() && (!"gdt".equals(sourceType) || (interstitialAd != null && interstitialAd.isValid()));
    }

    @Override
    public FullScreenVideoAdInteractionListener getAdInteractionListener() {
        return interactionListener;
    }

    @Override
    public void setAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public String toString() {
        return "FullScreenVideoAd{source=" + sourceType + ", cpm=" + getCpm() + "}";
    }
}
