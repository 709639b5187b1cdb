package com.ads.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A round floating ad placed on a container (the Activity's decor) by a circle spec.
 */
public class FloatingAdView extends View {

    private final ViewGroup container;
    private final FrameLayout.LayoutParams params;

    public FloatingAdView(Context context, ViewGroup container, String circleSpec) {
        super(context);
        this.container = container;
        this.params = circleParams(circleSpec);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(0xFFFF8800);
        setBackground(shape);
    }

    public void show() {
        try {
            if (getParent() == null) {
                container.addView(this, params);
            }
            setVisibility(View.VISIBLE);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Circle spec: centre x, centre y, radius, in pixels. Without exactly three fields that all
     * parse, the circle sits in the top-left corner with a radius of 60.
     */
    static FrameLayout.LayoutParams circleParams(String circleSpec) {
        int centerX = 60, centerY = 60, radius = 60;
        if (!TextUtils.isEmpty(circleSpec)) {
            String[] parts = circleSpec.split(",");
            if (parts.length == 3) {
                try {
                    int x = Integer.parseInt(parts[0].trim());
                    int y = Integer.parseInt(parts[1].trim());
                    int r = Integer.parseInt(parts[2].trim());
                    centerX = x;
                    centerY = y;
                    radius = r;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(radius * 2, radius * 2, Gravity.TOP | Gravity.LEFT);
        lp.leftMargin = centerX - radius;
        lp.topMargin = centerY - radius;
        return lp;
    }
}
