/*
 * Wraps one network's loaded reward video ad and passes its play events to the app's
 * RewardAdInteractionListener, along with AdReporter reports. The ks and tt constructors register
 * a listener on the network ad that turns each callback into an event code for played(), and turns
 * reward verification into a call to rewarded(). The listener field is read when each event fires,
 * so setAdInteractionListener can be called any time before play; events fired while it is null
 * are still reported but reach no listener. The sourceType picked by the constructor decides
 * whether isValid also asks the gdt SDK.
 */
package com.lannevel.union.sdk.draw;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adcache.AdPlayTracker;
import com.lannevel.union.sdk.report.AdReporter;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;

/**
 * 激励视频广告：wraps the loaded ad of one network. The network objects of gdt, ssp and vv are set
 * by their loaders after construction, and their loaders relay the play events; a ks or tt ad's
 * events are relayed here, with the same reports.
 */
public final class RewardVideoAdImpl extends BaseAdWrapper implements UnionRewardVideoAd {
    /**
     * isValid reads rewardVideoAD only when sourceType is "gdt", and a null one then makes the ad
     * invalid; the other network fields are only held here.
     */
    public RewardVideoAD rewardVideoAD;
    public KsRewardVideoAd ksRewardVideoAd;
    public RewardVideoAd rewardAd;
    public TTRewardVideoAd ttAd;
    public UnifiedVivoRewardVideoAd vivoAd;
    public LiquidRewardVideoAd liquidAd;
    /**
     * Set once: "adx", "ks" or "tt" by the typed constructors, any value by the String
     * constructor; it is compared with "gdt" in isValid and printed by toString.
     */
    private final String sourceType;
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
        // onPageDismiss counts as a close, and the playDuration of onVideoSkipToEnd is dropped.
        // onRewardVerify carries no amount or name, so the listener always gets true, 0 and an
        // empty name.
        ad.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
            public void onAdClicked() {
                played(CLICK);
            }
            public void onPageDismiss() {
                played(CLOSE);
            }
            public void onVideoPlayError(int code, int extra) {
                played(ERROR);
            }
            public void onVideoPlayEnd() {
                played(COMPLETE);
            }
            public void onVideoSkipToEnd(long playDuration) {
                played(SKIP);
            }
            public void onVideoPlayStart() {
                played(SHOW);
            }
            public void onRewardVerify() {
                rewarded(true, 0, "");
            }
        });
    }

    public RewardVideoAdImpl(TTRewardVideoAd ad, AdInfo adInfo) {
        this("tt");
        this.ttAd = ad;
        this.adInfo = adInfo;
        // verify is passed on as given, so an unverified reward still sends ad_reward; errorCode
        // and errorMsg are dropped.
        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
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
            public void onVideoError() {
                played(ERROR);
            }
            public void onRewardVerify(boolean verify, int amount, String name, int errorCode, String errorMsg) {
                rewarded(verify, amount, name);
            }
            public void onSkippedVideo() {
                played(SKIP);
            }
        });
    }

    /**
     * The codes only need to be distinct; SKIP has no case of its own and falls to the default
     * branch, so any unknown code would also count as a skip.
     */
    private static final int SHOW = 0, CLICK = 1, CLOSE = 2, COMPLETE = 3, ERROR = 4, SKIP = 5;

    /** One play event of a ks or tt ad: reported, then passed to the interaction listener. */
    private void played(int event) {
        // Read once, so the null check and the call in each branch use the same listener.
        RewardAdInteractionListener listener = interactionListener;
        // Show, click, complete and skip are reported before the listener hears of them, while
        // close calls the listener first; an error reaches only the listener and sends no report.
        switch (event) {
            case SHOW:
                AdReporter.reportShow(adInfo);
                if (listener != null) listener.onAdShow();
                break;
            case CLICK:
                AdReporter.reportClick(adInfo);
                if (listener != null) listener.onAdVideoBarClick();
                break;
            case CLOSE:
                if (listener != null) listener.onAdClose();
                AdReporter.reportClose(adInfo);
                // Only a close goes to AdPlayTracker as well.
                AdPlayTracker.trackClose(adInfo);
                break;
            case COMPLETE:
                AdReporter.reportVideoComplete(adInfo);
                if (listener != null) listener.onVideoComplete();
                break;
            case ERROR:
                if (listener != null) listener.onVideoError();
                break;
            default:
                AdReporter.reportSkip(adInfo);
                if (listener != null) listener.onSkippedVideo();
        }
    }

    private void rewarded(boolean verify, int amount, String name) {
        // Reported before the listener is called and whatever verify is.
        AdReporter.reportReward(adInfo);
        if (interactionListener != null) {
            interactionListener.onRewardVerify(verify, amount, name);
        }
    }

    /**
     * Valid while younger than the info's validTime (30 minutes when unset); a gdt ad must also be
     * valid by its own SDK.
     */
    @Override
    public boolean isValid() {
        return super.isValid() && (!"gdt".equals(sourceType) || (rewardVideoAD != null && rewardVideoAD.isValid()));
    }

    /** Age in whole seconds. */
    @Override
    public String getCacheTime() {
        // Integer division truncates: an ad created 90,500 ms ago gives "90".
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
