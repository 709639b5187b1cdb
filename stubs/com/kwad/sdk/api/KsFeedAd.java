package com.kwad.sdk.api;

import android.util.Log;

import com.kwad.sdk.api.model.AdExposureFailedReason;

/**
 * Stand-in for the Kuaishou ad SDK's feed ad; the real SDK cannot be had here.
 * Made by KsLoadManager on a fill, priced from the load; bid notices are logged.
 */
public class KsFeedAd {

    private final long posId;
    private final int ecpm;

    KsFeedAd(long posId, int ecpm) {
        this.posId = posId;
        this.ecpm = ecpm;
    }

    public int getECPM() {
        return ecpm;
    }

    public void setBidEcpm(long bidEcpm, long lossPrice) {
        Log.d(KsLoadManager.TAG, "KsFeedAd " + posId + " win bidEcpm=" + bidEcpm + " lossPrice=" + lossPrice);
    }

    public void reportAdExposureFailed(int status, AdExposureFailedReason reason) {
        Log.d(KsLoadManager.TAG, "KsFeedAd " + posId + " loss status=" + status + " winEcpm=" + (reason != null ? reason.winEcpm : 0));
    }
}
