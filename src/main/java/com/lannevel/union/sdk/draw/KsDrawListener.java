/*
 * Turns the ks draw ad's interaction and playback callbacks into calls on the owning
 * UnionDrawVideoAdImpl's listeners and into AdReporter reports. Start and resume stamp
 * playStartTime, and pause reports the time since then, so each pause measures one stretch of
 * play. In scene 1 it also runs the shared static videoCountDownTimer. Start counts down from the
 * full adInfo.duration, pause cancels the timer, and resume starts a KsResumeCountDownTimer from
 * whatever remainingMillis the ticks left.
 */
package com.lannevel.union.sdk.draw;

import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.adcache.AdCache;
import com.lannevel.union.sdk.report.AdReporter;

final class KsDrawListener implements KsDrawAd.AdInteractionListener {
    final UnionDrawVideoAdImpl drawAd;

    KsDrawListener(UnionDrawVideoAdImpl drawAd) {
        this.drawAd = drawAd;
    }

    public final void onAdClicked() {
        if(this.drawAd.interactionListener != null) {
            this.drawAd.interactionListener.onAdClick(null, 0);
        }

        // The click is reported even when no interaction listener is set.
        AdReporter.reportClick(this.drawAd.adInfo);
    }

    public final void onAdShow() {
        if(this.drawAd.interactionListener != null) {
            this.drawAd.interactionListener.onAdShow(null, 0);
        }

        // A show is reported as both a show and an exposure, then AdCache.preloadDrawAdWf is
        // called with this ad's slot.
        AdReporter.reportShow(this.drawAd.adInfo);
        AdReporter.reportExposure(this.drawAd.adInfo);
        AdCache.getInstance().preloadDrawAdWf(this.drawAd.adSlot);
    }

    public final void onVideoPlayEnd() {
        AdReporter.reportVideoComplete(this.drawAd.adInfo);
        if(this.drawAd.videoListener != null) {
            this.drawAd.videoListener.onVideoAdComplete();
        }

    }

    public final void onVideoPlayError() {
        if(this.drawAd.videoListener != null) {
            // ks passes no error codes, so fixed values go to both the listener and the report.
            // adInfo must be non-null here, because its slotId is read directly.
            this.drawAd.videoListener.onVideoError(403, 403);
        }

        AdReporter.reportError(this.drawAd.adInfo.slotId, "ks", 60009, "403:403");
    }

    public final void onVideoPlayPause() {
        BLogger.d("UAD_LOG", "onVideoPlayPause");
        // Example: start at 10,000 ms and pause at 14,500 ms reports 4500.
        AdReporter.reportPlayDuration(this.drawAd.adInfo, System.currentTimeMillis() - this.drawAd.playStartTime);
        this.drawAd.playStartTime = 0L;
        if(this.drawAd.videoListener != null) {
            this.drawAd.videoListener.onVideoAdPaused();
        }

        // The timer is cancelled but the reference is kept; resume replaces it.
        if(UnionDrawVideoAdImpl.videoCountDownTimer != null) {
            UnionDrawVideoAdImpl.videoCountDownTimer.cancel();
        }

    }

    public final void onVideoPlayResume() {
        BLogger.d("UAD_LOG", "onVideoPlayResume");
        this.drawAd.playStartTime = System.currentTimeMillis();
        if(this.drawAd.videoListener != null) {
            this.drawAd.videoListener.onVideoAdContinuePlay();
        }

        // remainingMillis is only positive after a scene-1 start has set it and time remains. For
        // example, 15000 ms paused after six ticks leaves 9000 ms to count on.
        if(this.drawAd.scene == 1 && this.drawAd.adInfo != null && this.drawAd.remainingMillis > 0L) {
            if(UnionDrawVideoAdImpl.videoCountDownTimer != null) {
                UnionDrawVideoAdImpl.videoCountDownTimer.cancel();
                UnionDrawVideoAdImpl.videoCountDownTimer = null;
            }

            UnionDrawVideoAdImpl.videoCountDownTimer = new KsResumeCountDownTimer(this, this.drawAd.remainingMillis);
            UnionDrawVideoAdImpl.videoCountDownTimer.start();
        }

    }

    public final void onVideoPlayStart() {
        this.drawAd.playStartTime = System.currentTimeMillis();
        if(this.drawAd.videoListener != null) {
            this.drawAd.videoListener.onVideoAdStartPlay();
        }

        BLogger.d("UAD_LOG", "onVideoPlayStart");
        if(this.drawAd.scene == 1 && this.drawAd.adInfo != null && this.drawAd.adInfo.duration > 0.0D) {
            if(UnionDrawVideoAdImpl.videoCountDownTimer != null) {
                UnionDrawVideoAdImpl.videoCountDownTimer.cancel();
                UnionDrawVideoAdImpl.videoCountDownTimer = null;
            }

            // adInfo.duration is in milliseconds, and the cast drops any fraction.
            this.drawAd.remainingMillis = (long)this.drawAd.adInfo.duration;
            UnionDrawVideoAdImpl.videoCountDownTimer = new KsCountDownTimer(this, this.drawAd.remainingMillis);
            UnionDrawVideoAdImpl.videoCountDownTimer.start();
        }

    }
}
