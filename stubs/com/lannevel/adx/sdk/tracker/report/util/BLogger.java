package com.lannevel.adx.sdk.tracker.report.util;

import android.util.Log;

/**
 * Stand-in for the ADX SDK's logger (the maker's ADX SDK cannot be had here): every line goes to
 * android.util.Log under the caller's tag. The callers' third argument marks a line they want
 * kept; it is logged the same way.
 */
public class BLogger {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, boolean keep) {
        d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, boolean keep) {
        e(tag, msg);
    }
}
