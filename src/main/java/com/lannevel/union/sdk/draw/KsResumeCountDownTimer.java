/*
 * Continues the scene-1 countdown of a ks draw video after a resume. KsDrawListener starts it with
 * the remainingMillis left at the pause, and its ticks update the shown seconds and
 * remainingMillis in the same way as the start timer.
 */
package com.lannevel.union.sdk.draw;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;

final class KsResumeCountDownTimer extends CountDownTimer {
    final KsDrawListener listener;

    KsResumeCountDownTimer(KsDrawListener listener, long millisInFuture) {
        super(millisInFuture, 1000L);
        this.listener = listener;
    }

    public final void onFinish() {
    }

    public final void onTick(long millisUntilFinished) {
        TextView timeView;
        String text;
        try {
            // Keeps taking 1000 per tick so a further pause and resume starts from the right
            // point.
            this.listener.drawAd.remainingMillis = this.listener.drawAd.remainingMillis - 1000L;
            // Negative values show "0s"; otherwise the whole seconds left are shown, so 4999 ms
            // becomes "4s".
            if(millisUntilFinished < 0L) {
                timeView = this.listener.drawAd.ksViewHolder.ad_video_time;
                text = "0s";
            } else {
                timeView = this.listener.drawAd.ksViewHolder.ad_video_time;
                StringBuilder builder = new StringBuilder();
                builder.append(millisUntilFinished / 1000L);
                builder.append("s");
                text = builder.toString();
            }

            // If ksViewHolder is missing this throws, and the catch below ignores it.
            timeView.setText(text);
        } catch (Exception e) {
        }

        BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
    }
}
