/*
 * Binds the views of a self-render draw video ad item to public final fields, found once in the
 * constructor so later code reads fields rather than searching the tree.
 */
package com.lannevel.union.sdk.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevel.union.sdk.R;

/**
 * Views of listitem_tt_ad_draw_video (tt self-render draw ad, scenes 1 to 3).
 */
public final class TTDrawVideoAdViewHolder {
    public final ViewGroup layout_container_ad;
    public final ViewGroup video_layout;
    public final ImageView img_thumb;
    public final RelativeLayout adInfoContainer;
    public final TextView ad_title;
    public final TextView ad_video_time;
    public final TextView tv_ad_desc;
    public final TextView ad_action;
    public final View layoutTitle;
    public final View layoutAction;

    /**
     * A missing id leaves its field null, and a view of another class throws ClassCastException at
     * its assignment. layoutTitle and layoutAction are plain View, so any view type fits them.
     */
    public TTDrawVideoAdViewHolder(View view) {
        layout_container_ad = view.findViewById(R.id.layout_container_ad);
        video_layout = view.findViewById(R.id.video_layout);
        img_thumb = view.findViewById(R.id.img_thumb);
        adInfoContainer = view.findViewById(R.id.adInfoContainer);
        ad_title = view.findViewById(R.id.ad_title);
        ad_video_time = view.findViewById(R.id.ad_video_time);
        tv_ad_desc = view.findViewById(R.id.tv_ad_desc);
        ad_action = view.findViewById(R.id.ad_action);
        layoutTitle = view.findViewById(R.id.layoutTitle);
        layoutAction = view.findViewById(R.id.layoutAction);
    }
}
