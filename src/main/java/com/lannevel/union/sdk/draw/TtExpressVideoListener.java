/*
 * Passes the tt express ad's video callbacks to the owning ad's videoListener and adds reports.
 * Completion and errors are reported. Start and continue stamp playStartTime, so a pause reports
 * the time played since then and resets the stamp to 0. Unlike the self-render and ks paths, this
 * listener runs no countdown timer.
 */
package com.lannevel.union.sdk.draw;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.union.sdk.report.AdReporter;

final class TtExpressVideoListener implements TTNativeExpressAd.ExpressVideoAdListener {
    final UnionDrawVideoAdImpl drawAd;

    TtExpressVideoListener(UnionDrawVideoAdImpl drawAd) {
        this.drawAd = drawAd;
    }

    public final void onClickRetry() {
    }

    /**
     * Progress is only forwarded.
     */
    public final void onProgressUpdate(long current, long duration) {
        if(this.drawAd.videoListener != null) {
            this.drawAd.videoListener.onProgressUpdate(current, duration);
        }

    }

    public final void onVideoAdComplete() {
        AdReporter.reportVideoComplete(this.drawAd.adInfo);
        if(this.drawAd.videoListener != null) {
            this.drawAd.videoListener.onVideoAdComplete();
        }

    }

    public final void onVideoAdContinuePlay() {
        this.drawAd.playStartTime = System.currentTimeMillis();
        if(this.drawAd.videoListener != null) {
            this.drawAd.videoListener.onVideoAdContinuePlay();
        }

    }

    public final void onVideoAdPaused() {
        // Example: continue at 20,000 ms and pause at 23,000 ms reports 3000.
        AdReporter.reportPlayDuration(this.drawAd.adInfo, System.currentTimeMillis() - this.drawAd.playStartTime);
        this.drawAd.playStartTime = 0L;
        if(this.drawAd.videoListener != null) {
            this.drawAd.videoListener.onVideoAdPaused();
        }

    }

    public final void onVideoAdStartPlay() {
        this.drawAd.playStartTime = System.currentTimeMillis();
        if(this.drawAd.videoListener != null) {
            this.drawAd.videoListener.onVideoAdStartPlay();
        }

    }

    public final void onVideoError(int errorCode, int extraCode) {
        if(this.drawAd.videoListener != null) {
            this.drawAd.videoListener.onVideoError(errorCode, extraCode);
        }

        // adInfo must be non-null here, because its slotId is read directly. The report carries
        // both codes as "errorCode:extraCode".
        AdReporter.reportError(this.drawAd.adInfo.slotId, "tt", 60009, errorCode + ":" + extraCode);
    }

    public final void onVideoLoad() {
        if(this.drawAd.videoListener != null) {
            this.drawAd.videoListener.onVideoLoad();
        }

    }
}
