package com.lannevel.union.sdk.draw;

import android.view.View;

final class DetailShowRunnable implements Runnable {
    final DetailAnimatorListener listener;

    DetailShowRunnable(DetailAnimatorListener listener) {
        this.listener = listener;
    }

    public final void run() {
        // This runs 3 s after the detail animation starts.
        // The ad may have been released since the step was posted.
        if(this.listener.drawAd.drawViewHolder != null) {
            this.listener.drawAd.drawViewHolder.btn_video_ad_action.setVisibility(View.VISIBLE);
        }
    }
}
