/*
 * Holds one feed ad, express or self-render, from one network. Each constructor fills a single
 * network field, so exactly one getter returns non-null and the rest return null. The interaction
 * listener and dislike callback are only stored and returned here. isBuff and adSlot are set only
 * by the ks, ssp and tt express constructors; here they are read only by toString.
 */
package com.lannevel.union.sdk.draw;

import com.baidu.mobads.sdk.api.NativeResponse;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsFeedAd;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;

/**
 * 信息流广告：wraps one loaded feed ad of one network (express or self-render).
 */
public final class UnionFeedAdImpl extends BaseAdWrapper implements UnionFeedAd {
    /**
     * One field per network; no setter exists, so the constructor that takes it is the only
     * writer.
     */
    private LiquidFeedAd liquidFeedAd;
    private NativeUnifiedADData gdtAdData;
    private NativeExpressADView gdtExpressFeedAd;
    private KsFeedAd ksFeedAd;
    private NativeResponse sspFeedAd;
    private TTNativeExpressAd ttNativeExpressAd;
    private TTFeedAd ttFeedAd;
    /** Loaded for the cache (preload) rather than for a waiting listener. */
    private boolean isBuff;
    /**
     * Null for the liquid, gdt and tt self-render constructors, which also leave isBuff false.
     */
    private UnionAdSlot adSlot;
    /**
     * Stored for whoever relays the ad's events; nothing in this class calls it.
     */
    private InteractionListener interactionListener;
    private DislikeCallback dislikeCallback;

    public UnionFeedAdImpl(LiquidFeedAd ad, AdInfo adInfo) {
        this.liquidFeedAd = ad;
        this.adInfo = adInfo;
    }

    public UnionFeedAdImpl(NativeUnifiedADData ad, AdInfo adInfo) {
        this.gdtAdData = ad;
        this.adInfo = adInfo;
    }

    /** The info is set by the loader once the view has rendered. */
    public UnionFeedAdImpl(NativeExpressADView ad) {
        // adInfo stays null here, so until the loader sets it, toString prints a null source.
        this.gdtExpressFeedAd = ad;
    }

    public UnionFeedAdImpl(KsFeedAd ad, AdInfo adInfo, boolean isBuff, UnionAdSlot adSlot) {
        this.ksFeedAd = ad;
        this.adInfo = adInfo;
        this.isBuff = isBuff;
        this.adSlot = adSlot;
    }

    public UnionFeedAdImpl(NativeResponse ad, AdInfo adInfo, boolean isBuff, UnionAdSlot adSlot) {
        this.sspFeedAd = ad;
        this.adInfo = adInfo;
        this.isBuff = isBuff;
        this.adSlot = adSlot;
    }

    public UnionFeedAdImpl(TTNativeExpressAd ad, AdInfo adInfo, boolean isBuff, UnionAdSlot adSlot) {
        this.ttNativeExpressAd = ad;
        this.adInfo = adInfo;
        this.isBuff = isBuff;
        this.adSlot = adSlot;
    }

    /**
     * Self-render tt ad: unlike the tt express constructor, it takes no isBuff or slot.
     */
    public UnionFeedAdImpl(TTFeedAd ad, AdInfo adInfo) {
        this.ttFeedAd = ad;
        this.adInfo = adInfo;
    }

    @Override
    public NativeExpressADView getGdtExpressFeedAd() {
        return gdtExpressFeedAd;
    }

    @Override
    public KsFeedAd getKsFeedAd() {
        return ksFeedAd;
    }

    @Override
    public NativeResponse getSspFeedAd() {
        return sspFeedAd;
    }

    @Override
    public TTNativeExpressAd getTtNativeExpressAd() {
        return ttNativeExpressAd;
    }

    @Override
    public NativeUnifiedADData getGdtAdData() {
        return gdtAdData;
    }

    @Override
    public TTFeedAd getTtFeedAd() {
        return ttFeedAd;
    }

    @Override
    public LiquidFeedAd getLiquidFeedAd() {
        return liquidFeedAd;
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
    public DislikeCallback getDislikeCallback() {
        return dislikeCallback;
    }

    @Override
    public void setDislikeCallback(DislikeCallback callback) {
        this.dislikeCallback = callback;
    }

    @Override
    public String toString() {
        // There is no sourceType field, so the network comes from adInfo.source; a null adInfo
        // prints null instead of throwing.
        return "FeedAd{source=" + (adInfo != null ? adInfo.source : null) + ", cpm=" + getCpm() + ", buff=" + isBuff + "}";
    }
}
