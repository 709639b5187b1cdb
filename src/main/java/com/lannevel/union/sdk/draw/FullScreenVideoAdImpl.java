package com.lannevel.union.sdk.draw;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.adcache.AdCacheChecker;
import com.lannevel.union.sdk.adcache.AdPlayTracker;
import com.lannevel.union.sdk.report.AdReporter;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;

/**
 * 全屏视频广告：wraps the loaded ad of one network. The network objects of gdt, ssp and vv are set by
 * their loaders after construction, and their loaders relay the play events; a ks or tt ad's events
 * are relayed here, with the same reports.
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
        ad.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            public void onAdClicked() {
                played(CLICK);
            }
            public void onPageDismiss() {
                played(CLOSE);
            }
            public void onVideoPlayEnd() {
                played(COMPLETE);
            }
            public void onVideoPlayStart() {
                played(SHOW);
            }
        });
    }

    public FullScreenVideoAdImpl(TTFullScreenVideoAd ad, AdInfo adInfo) {
        this("tt");
        this.ttAd = ad;
        this.adInfo = adInfo;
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
                played(COMPLETE);
            }
        });
    }

    private static final int SHOW = 0, CLICK = 1, CLOSE = 2, COMPLETE = 3;
    private long showTime;

    /**
     * One play event of a ks or tt ad: reported, then passed to the interaction listener. As on
     * the other networks, a close reports the time since the show and grants the reward by it.
     */
    private void played(int event) {
        FullScreenVideoAdInteractionListener listener = interactionListener;
        switch (event) {
            case SHOW:
                showTime = System.currentTimeMillis();
                AdReporter.reportShow(adInfo);
                if (listener != null) listener.onAdShow();
                break;
            case CLICK:
                AdReporter.reportClick(adInfo);
                if (listener != null) listener.onAdVideoBarClick();
                break;
            case COMPLETE:
                AdReporter.reportVideoComplete(adInfo);
                if (listener != null) listener.onVideoComplete();
                break;
            default:
                long playTime = System.currentTimeMillis() - showTime;
                AdReporter.reportPlayDuration(adInfo, playTime);
                AdReporter.reportClose(adInfo);
                boolean isReward = AdCacheChecker.checkReward(adInfo, playTime);
                if (isReward) {
                    AdReporter.reportReward(adInfo);
                }
                if (listener != null) {
                    listener.onRewardVerify(isReward, 0, "");
                    listener.onAdClose();
                }
                AdPlayTracker.trackClose(adInfo);
        }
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
