package com.lannevel.union.sdk.utils;

import android.content.Context;

public final class PxUtils {

    private PxUtils() {
    }

    /** dp to px, rounded to nearest. */
    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
