/*
 * Reads the screen size from the context's display metrics and converts between px and dp using
 * its density.
 */
package com.lannevel.union.sdk.utils;

import android.content.Context;

/**
 * Screen sizes in px and dp.
 */
public final class UIUtils {

    private UIUtils() {
    }

    public static int getScreenWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightInPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getScreenWidthDp(Context context) {
        // Example: 1080 px at density 3.0 gives 360 dp.
        return px2dip(context, getScreenWidthInPx(context));
    }

    /** The screen height in dp. */
    public static float getScreenHeightDp(Context context) {
        return px2dip(context, getScreenHeightInPx(context));
    }

    public static float px2dip(Context context, int px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /** dp to px, rounded to nearest. */
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values. For example, 10.4 dp at density
        // 1.5 is 15.6 px; adding 0.5 gives 16.1, which is stored as 16.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
