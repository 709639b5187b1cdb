package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Helper of the Pangle/CSJ ad SDK stand-in (the real SDK cannot be had here): main-looper posts,
 * the fill price from the system property {@code adstub.<unit id>}, and the log line for calls
 * that need no answer.
 */
final class StubSupport {

    static final String TAG = "AdStub-tt";
    static final int NO_FILL_CODE = 40004;
    static final String NO_FILL_MSG = "no fill";
    /** Interaction type of every stand-in ad: a landing page, not an app download (4). */
    static final int INTERACTION_TYPE = 3;

    private StubSupport() {
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** The price set for the unit, or null (no fill) when the property is missing or no integer. */
    static Integer price(String codeId) {
        String value = System.getProperty("adstub." + codeId);
        if (value == null) {
            return null;
        }
        try {
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static void log(String msg) {
        Log.d(TAG, msg);
    }
}
