/*
 * Binds the views of a self-render draw video ad item to public final fields, set once in the
 * constructor, so callers can fill and register these views without further lookups. The container
 * and media view are classes from the com.qq.e native ad library.
 */
package com.lannevel.union.sdk.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevel.union.sdk.R;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

/**
 * Views of listitem_gdt_ad_draw_video (gdt self-render draw ad).
 */
public final class GDTDrawVideoAdViewHolder {
    /**
     * Typed as NativeAdContainer, and the next field as MediaView, rather than as generic views,
     * so the layout must use those classes at these ids or construction fails with
     * ClassCastException.
     */
    public final NativeAdContainer layout_container_ad;
    public final MediaView video_layout;
    public final RelativeLayout adInfoContainer;
    public final RelativeLayout rl_ad_detail_card;
    public final ImageView iv_app_icon;
    public final ImageView iv_close;
    public final TextView ad_video_time;
    public final TextView ad_title;
    public final TextView ad_action;
    public final TextView tv_ad_desc;
    public final TextView tv_app_name;
    public final TextView tv_app_desc;
    public final TextView tv_video_ad_action;
    public final View layoutTitle;
    public final View layoutAction;

    /**
     * Lookups run on the passed view and its children. A missing id leaves its field null, and
     * callers only meet that null when they use the field.
     */
    public GDTDrawVideoAdViewHolder(View view) {
        layout_container_ad = view.findViewById(R.id.layout_container_ad);
        video_layout = view.findViewById(R.id.video_layout);
        adInfoContainer = view.findViewById(R.id.adInfoContainer);
        rl_ad_detail_card = view.findViewById(R.id.rl_ad_detail_card);
        iv_app_icon = view.findViewById(R.id.iv_app_icon);
        iv_close = view.findViewById(R.id.iv_close);
        ad_video_time = view.findViewById(R.id.ad_video_time);
        ad_title = view.findViewById(R.id.ad_title);
        ad_action = view.findViewById(R.id.ad_action);
        tv_ad_desc = view.findViewById(R.id.tv_ad_desc);
        tv_app_name = view.findViewById(R.id.tv_app_name);
        tv_app_desc = view.findViewById(R.id.tv_app_desc);
        tv_video_ad_action = view.findViewById(R.id.tv_video_ad_action);
        layoutTitle = view.findViewById(R.id.layoutTitle);
        layoutAction = view.findViewById(R.id.layoutAction);
    }
}
