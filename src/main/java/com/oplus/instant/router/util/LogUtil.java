/*
 * Logs a throwable at error level, with its message and stack trace.
 */
package com.oplus.instant.router.util;

import android.util.Log;

public class LogUtil {

    public static void error(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }
}
