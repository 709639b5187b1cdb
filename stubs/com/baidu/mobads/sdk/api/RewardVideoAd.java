package com.baidu.mobads.sdk.api;

import android.app.Activity;

import java.util.Map;

/**
 * Stand-in for the Baidu ad SDK's reward video ad; the real SDK cannot be had here.
 * load answers once on the main looper: it fills when the system property "adstub.&lt;unit id&gt;"
 * holds a price (getECPMLevel's unit), else calls onAdFailed("no fill") (this callback carries no
 * code). show of a filled ad plays show, completion, reward verify, close.
 */
public class RewardVideoAd extends StubAd {

    private final RewardVideoAdListener listener;
    private boolean showDialogOnSkip;
    private boolean useRewardCountdown;
    private int downloadAppConfirmPolicy;
    private String userId;
    private String extraInfo;
    private RequestParameters params;

    public RewardVideoAd(Activity activity, String unitId, RewardVideoAdListener listener, boolean useSurfaceView) {
        super("reward", unitId);
        this.listener = listener;
    }

    public void setShowDialogOnSkip(boolean show) {
        this.showDialogOnSkip = show;
    }

    public void setUseRewardCountdown(boolean use) {
        this.useRewardCountdown = use;
    }

    public void setDownloadAppConfirmPolicy(int policy) {
        this.downloadAppConfirmPolicy = policy;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setRequestParameters(RequestParameters params) {
        this.params = params;
    }

    public void load() {
        fetch(() -> listener.onAdFailed("no fill"), listener::onAdLoaded);
    }

    public void show() {
        if (!canShow()) {
            return;
        }
        post(() -> {
            listener.onAdShow();
            listener.playCompletion();
            listener.onRewardVerify(true);
            listener.onAdClose(1f);
        });
    }

    public void biddingFail(String reason, Map<String, Object> info) {
        log("reward loss unitId=" + unitId + " reason=" + reason + " " + info);
    }

    /**
     * Stand-in for the reward video listener; exactly the callbacks SspAdManager overrides.
     */
    public interface RewardVideoAdListener {

        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String message);

        void onAdSkip(float playScale);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();

        void onRewardVerify(boolean verified);

        void onAdLoaded();
    }
}
