package com.lannevel.union.sdk.draw;

final class DetailShowRunnable implements Runnable {
    final DetailAnimatorListener listener;

    DetailShowRunnable(DetailAnimatorListener listener) {
        this.listener = listener;
    }

    public final void run() {
        // 0 is View.VISIBLE; this runs 3 s after the detail animation starts.
        // The ad may have been released since the step was posted.
        if(this.listener.drawAd.drawViewHolder != null) {
            this.listener.drawAd.drawViewHolder.btn_video_ad_action.setVisibility(0);
        }
    }
}
