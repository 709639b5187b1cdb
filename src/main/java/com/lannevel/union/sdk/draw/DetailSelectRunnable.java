package com.lannevel.union.sdk.draw;

final class DetailSelectRunnable implements Runnable {
    final DetailAnimatorListener listener;

    DetailSelectRunnable(DetailAnimatorListener listener) {
        this.listener = listener;
    }

    public final void run() {
        // Runs 5 s after the detail animation starts, after the button was made visible at 3 s.
        // The ad may have been released since the step was posted.
        if(this.listener.drawAd.drawViewHolder != null) {
            this.listener.drawAd.drawViewHolder.btn_video_ad_action.setSelected(true);
        }
    }
}
