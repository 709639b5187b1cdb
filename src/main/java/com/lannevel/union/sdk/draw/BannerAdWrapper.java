package com.lannevel.union.sdk.draw;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.qq.e.ads.banner2.UnifiedBannerView;

/**
 * Banner广告：a gdt banner view (set by the loader after construction) or a tt express banner.
 */
public final class BannerAdWrapper implements UnionBannerAd {
    public UnifiedBannerView bannerView;
    public TTNativeExpressAd ttAd;
    private final long createTime = System.currentTimeMillis();
    private final UnionAdSlot adSlot;
    private AdInfo adInfo;

    public BannerAdWrapper(UnionAdSlot adSlot) {
        this.adSlot = adSlot;
    }

    public BannerAdWrapper(TTNativeExpressAd ad, AdInfo adInfo, UnionAdSlot adSlot) {
        this.ttAd = ad;
        this.adInfo = adInfo;
        this.adSlot = adSlot;
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    /** Valid while younger than the info's validTime (30 minutes when unset). */
    @Override
    public boolean isValid() {
        long time = adInfo != null && adInfo.validTime > 0 ? adInfo.validTime : 30 * 60 * 1000;
        return System.currentTimeMillis() - createTime < time;
    }

    @Override
    public String getCpm() {
        return adInfo != null ? adInfo.cpm : "0";
    }
}
