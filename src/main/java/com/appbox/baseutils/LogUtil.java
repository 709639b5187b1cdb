package com.appbox.baseutils;

import android.util.Log;

/**
 * Debug log lines; log and d are the two names the callers use for the same thing.
 */
public class LogUtil {

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
