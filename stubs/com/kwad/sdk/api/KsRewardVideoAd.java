package com.kwad.sdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.kwad.sdk.api.model.AdExposureFailedReason;

/**
 * Stand-in for the Kuaishou ad SDK's reward video ad; the real SDK cannot be had here.
 * Made by KsLoadManager on a fill, priced from the load; bid notices are logged. A show plays
 * through on the main looper: start, play end, reward verify, dismiss.
 */
public class KsRewardVideoAd {

    private final long posId;
    private final int ecpm;

    KsRewardVideoAd(long posId, int ecpm) {
        this.posId = posId;
        this.ecpm = ecpm;
    }

    public int getECPM() {
        return ecpm;
    }

    public void setBidEcpm(long bidEcpm, long lossPrice) {
        Log.d(KsLoadManager.TAG, "KsRewardVideoAd " + posId + " win bidEcpm=" + bidEcpm + " lossPrice=" + lossPrice);
    }

    public void reportAdExposureFailed(int status, AdExposureFailedReason reason) {
        Log.d(KsLoadManager.TAG, "KsRewardVideoAd " + posId + " loss status=" + status + " winEcpm=" + (reason != null ? reason.winEcpm : 0));
    }

    private RewardAdInteractionListener listener;

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                Log.d(KsLoadManager.TAG, "KsRewardVideoAd " + posId + " shown without a listener");
                return;
            }
            listener.onVideoPlayStart();
            listener.onVideoPlayEnd();
            listener.onRewardVerify();
            listener.onPageDismiss();
        });
    }

    /** The play callbacks RewardVideoAdImpl relays. */
    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoSkipToEnd(long playDuration);

        void onVideoPlayStart();

        void onRewardVerify();
    }
}
