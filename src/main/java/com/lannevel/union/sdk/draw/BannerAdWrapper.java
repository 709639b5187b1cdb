package com.lannevel.union.sdk.draw;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.qq.e.ads.banner2.UnifiedBannerView;

/**
 * Banner广告：a gdt banner view (set by the loader after construction) or a tt express banner.
 */
public final class BannerAdWrapper extends BaseAdWrapper implements UnionBannerAd {
    public UnifiedBannerView bannerView;
    public TTNativeExpressAd ttAd;
    private final UnionAdSlot adSlot;

    public BannerAdWrapper(UnionAdSlot adSlot) {
        this.adSlot = adSlot;
    }

    public BannerAdWrapper(TTNativeExpressAd ad, AdInfo adInfo, UnionAdSlot adSlot) {
        this.ttAd = ad;
        this.adInfo = adInfo;
        this.adSlot = adSlot;
    }
}
