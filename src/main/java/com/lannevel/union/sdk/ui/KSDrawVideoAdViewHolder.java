package com.lannevel.union.sdk.ui;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The countdown label of a ks draw ad. The ks ad brings its own view, so the label is laid over
 * it, at its top end; it stays empty until the countdown ticks.
 */
public final class KSDrawVideoAdViewHolder {
    public TextView ad_video_time;

    public KSDrawVideoAdViewHolder(View drawView) {
        ad_video_time = new TextView(drawView.getContext());
        ad_video_time.setTextColor(Color.WHITE);
        if (drawView instanceof ViewGroup) {
            ((ViewGroup) drawView).addView(ad_video_time, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
    }
}
