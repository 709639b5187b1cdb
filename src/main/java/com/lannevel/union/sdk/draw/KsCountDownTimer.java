/*
 * Counts down the seconds left of a ks draw video in scene 1. KsDrawListener starts it when
 * playback starts. Each one-second tick writes the whole seconds left into
 * ksViewHolder.ad_video_time and takes 1000 ms off the ad's remainingMillis, which a later resume
 * starts from.
 */
package com.lannevel.union.sdk.draw;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;

final class KsCountDownTimer extends CountDownTimer {
    final KsDrawListener listener;

    KsCountDownTimer(KsDrawListener listener, long millisInFuture) {
        super(millisInFuture, 1000L);
        this.listener = listener;
    }

    public final void onFinish() {
    }

    public final void onTick(long millisUntilFinished) {
        TextView timeView;
        String text;
        // Errors are swallowed, so such a tick only updates remainingMillis and the log.
        try {
            this.listener.drawAd.remainingMillis = this.listener.drawAd.remainingMillis - 1000L;
            if(millisUntilFinished < 0L) {
                timeView = this.listener.drawAd.ksViewHolder.ad_video_time;
                text = "0s";
            } else {
                timeView = this.listener.drawAd.ksViewHolder.ad_video_time;
                StringBuilder builder = new StringBuilder();
                // Whole seconds, rounded down, so 9400 ms shows "9s".
                builder.append(millisUntilFinished / 1000L);
                builder.append("s");
                text = builder.toString();
            }

            timeView.setText(text);
        } catch (Exception e) {
        }

        // The log line is written on every tick, even when the view update failed.
        BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
    }
}
