package com.kwad.sdk.api;

import android.util.Log;

import com.kwad.sdk.api.model.AdExposureFailedReason;

/**
 * Not a Kuaishou ad SDK type: base of the Kuaishou ad SDK stand-in's priced ads (the real SDK
 * cannot be had here). Made by KsLoadManager on a fill, priced from the load; bid notices are
 * logged, each under the ad's class name. It also reads a fill's video length for the draw ad.
 */
abstract class StubAd {

    final long posId;
    private final int ecpm;

    StubAd(long posId, int ecpm) {
        this.posId = posId;
        this.ecpm = ecpm;
    }

    /** The fill's video length in milliseconds, from the system property "adstub.&lt;posId&gt;.video", or 0. */
    static int videoMillis(long posId) {
        String value = System.getProperty("adstub." + posId + ".video");
        return value == null ? 0 : Integer.parseInt(value.trim());
    }

    /** A show: the listener's play-through, posted to the main looper; without a listener only a log line. */
    void play(Object listener, Runnable playThrough) {
        KsLoadManager.post(() -> {
            if (listener == null) {
                log("shown without a listener");
                return;
            }
            playThrough.run();
        });
    }

    void log(String msg) {
        Log.d(KsLoadManager.TAG, getClass().getSimpleName() + " " + posId + " " + msg);
    }

    public int getECPM() {
        return ecpm;
    }

    public void setBidEcpm(long bidEcpm, long lossPrice) {
        log("win bidEcpm=" + bidEcpm + " lossPrice=" + lossPrice);
    }

    public void reportAdExposureFailed(int status, AdExposureFailedReason reason) {
        log("loss status=" + status + " winEcpm=" + (reason != null ? reason.winEcpm : 0));
    }
}
