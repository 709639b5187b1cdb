/*
 * Looks up each child view of a draw video ad item once, in the constructor, and keeps it in a
 * public final field, so code that fills and shows the ad reads fields instead of searching the
 * view tree again. The holder only binds views; it sets no content and adds no listeners.
 */
package com.lannevel.union.sdk.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevel.union.sdk.R;

/**
 * Views of listitem_ad_draw_video (tt self-render draw ad with the animated detail).
 */
public final class DrawVideoAdViewHolder {
    public final ViewGroup layout_container_ad;
    public final ViewGroup video_layout;
    public final ImageView img_thumb;
    public final ImageView iv_head_icon;
    public final ImageView iv_app_icon;
    public final ImageView iv_close;
    public final TextView user_nick_name;
    public final TextView tv_app_name;
    public final TextView tv_app_desc;
    public final TextView tv_desc;
    public final TextView tv_video_ad_action;
    public final Button btn_video_ad_action;
    public final ProgressBar pb_ad;
    public final RelativeLayout rl_ad_detail_card;
    public final LinearLayout ll_ad_detail;

    /**
     * Each lookup searches the given view and its descendants. An id that is absent leaves its
     * field null, and a view whose class does not match the field's type throws ClassCastException
     * at its assignment, so the item's layout and these field types must agree.
     */
    public DrawVideoAdViewHolder(View view) {
        layout_container_ad = view.findViewById(R.id.layout_container_ad);
        video_layout = view.findViewById(R.id.video_layout);
        img_thumb = view.findViewById(R.id.img_thumb);
        iv_head_icon = view.findViewById(R.id.iv_head_icon);
        iv_app_icon = view.findViewById(R.id.iv_app_icon);
        iv_close = view.findViewById(R.id.iv_close);
        user_nick_name = view.findViewById(R.id.user_nick_name);
        tv_app_name = view.findViewById(R.id.tv_app_name);
        tv_app_desc = view.findViewById(R.id.tv_app_desc);
        tv_desc = view.findViewById(R.id.tv_desc);
        tv_video_ad_action = view.findViewById(R.id.tv_video_ad_action);
        btn_video_ad_action = view.findViewById(R.id.btn_video_ad_action);
        pb_ad = view.findViewById(R.id.pb_ad);
        rl_ad_detail_card = view.findViewById(R.id.rl_ad_detail_card);
        ll_ad_detail = view.findViewById(R.id.ll_ad_detail);
    }
}
