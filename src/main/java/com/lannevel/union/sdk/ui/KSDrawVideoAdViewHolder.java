package com.lannevel.union.sdk.ui;

import android.widget.TextView;

/**
 * The countdown label of a ks draw ad.
 */
public final class KSDrawVideoAdViewHolder {
    public TextView ad_video_time;
}
