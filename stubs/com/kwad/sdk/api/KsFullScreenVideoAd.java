package com.kwad.sdk.api;

import android.util.Log;

import com.kwad.sdk.api.model.AdExposureFailedReason;

/**
 * Stand-in for the Kuaishou ad SDK's full-screen video ad; the real SDK cannot be had here.
 * Made by KsLoadManager on a fill, priced from the load; bid notices are logged.
 */
public class KsFullScreenVideoAd {

    private final long posId;
    private final int ecpm;

    KsFullScreenVideoAd(long posId, int ecpm) {
        this.posId = posId;
        this.ecpm = ecpm;
    }

    public int getECPM() {
        return ecpm;
    }

    public void setBidEcpm(long bidEcpm, long lossPrice) {
        Log.d(KsLoadManager.TAG, "KsFullScreenVideoAd " + posId + " win bidEcpm=" + bidEcpm + " lossPrice=" + lossPrice);
    }

    public void reportAdExposureFailed(int status, AdExposureFailedReason reason) {
        Log.d(KsLoadManager.TAG, "KsFullScreenVideoAd " + posId + " loss status=" + status + " winEcpm=" + (reason != null ? reason.winEcpm : 0));
    }
}
