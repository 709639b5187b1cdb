package com.lannevel.union.sdk.draw;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;

/**
 * 激励视频广告：wraps the loaded ad of one network. The network objects of gdt, ssp and vv are set
 * by their loaders after construction.
 */
public final class RewardVideoAdImpl implements UnionRewardVideoAd {
    public RewardVideoAD rewardVideoAD;
    public KsRewardVideoAd ksRewardVideoAd;
    public RewardVideoAd rewardAd;
    public TTRewardVideoAd ttAd;
    public UnifiedVivoRewardVideoAd vivoAd;
    public LiquidRewardVideoAd liquidAd;
    private final String sourceType;
    private final long createTime = System.currentTimeMillis();
    private AdInfo adInfo;
    private RewardAdInteractionListener interactionListener;

    public RewardVideoAdImpl(String sourceType) {
        this.sourceType = sourceType;
    }

    public RewardVideoAdImpl(LiquidRewardVideoAd ad, AdInfo adInfo) {
        this("adx");
        this.liquidAd = ad;
        this.adInfo = adInfo;
    }

    public RewardVideoAdImpl(KsRewardVideoAd ad, AdInfo adInfo) {
        this("ks");
        this.ksRewardVideoAd = ad;
        this.adInfo = adInfo;
    }

    public RewardVideoAdImpl(TTRewardVideoAd ad, AdInfo adInfo) {
        this("tt");
        this.ttAd = ad;
        this.adInfo = adInfo;
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    /**
     * Valid while younger than the info's validTime (30 minutes when unset); a gdt ad must also be
     * valid by its own SDK.
     */
    @Override
    public boolean isValid() {
        long time = adInfo != null && adInfo.validTime > 0 ? adInfo.validTime : 30 * 60 * 1000;
        if (System.currentTimeMillis() - createTime >= time) {
            return false;
        }
        return !"gdt".equals(sourceType) || (rewardVideoAD != null && rewardVideoAD.isValid());
    }

    @Override
    public String getCpm() {
        return adInfo != null ? adInfo.cpm : "0";
    }

    /** Age in whole seconds. */
    @Override
    public String getCacheTime() {
        return "" + ((System.currentTimeMillis() - createTime) / 1000);
    }

    @Override
    public RewardAdInteractionListener getAdInteractionListener() {
        return interactionListener;
    }

    @Override
    public void setAdInteractionListener(RewardAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public String toString() {
        return "RewardVideoAd{source=" + sourceType + ", cpm=" + getCpm() + "}";
    }
}
