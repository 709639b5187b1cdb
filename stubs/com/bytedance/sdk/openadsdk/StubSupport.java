package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Helper of the Pangle/CSJ ad SDK stand-in (the real SDK cannot be had here): main-looper posts,
 * the fill price from the system property {@code adstub.<unit id>}, the fill's interaction type and
 * app, and the log line for calls that need no answer.
 */
final class StubSupport {

    static final String TAG = "AdStub-tt";
    static final int NO_FILL_CODE = 40004;
    static final String NO_FILL_MSG = "no fill";
    /** Interaction type of every stand-in ad: a landing page, not an app download (4). */
    static final int INTERACTION_TYPE = 3;
    /** Interaction type 4: the ad downloads an app. */
    static final int INTERACTION_DOWNLOAD = 4;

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

    /**
     * The interaction type set for the unit in the system property {@code adstub.<unit id>.interaction}
     * (e.g. 4, an app download), or {@link #INTERACTION_TYPE} when it is missing or no integer.
     */
    static int interactionType(String codeId) {
        String value = System.getProperty("adstub." + codeId + ".interaction");
        try {
            return value == null ? INTERACTION_TYPE : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return INTERACTION_TYPE;
        }
    }

    /**
     * The fill's app data in the system property {@code adstub.<unit id>.<key>}: "package" (the app
     * a download ad installs) or "appname"; null when it is missing.
     */
    static String app(String codeId, String key) {
        return System.getProperty("adstub." + codeId + "." + key);
    }

    /** A click on a download ad plays the download through: started, then finished. */
    static void playDownload(final TTAppDownloadListener listener, final String codeId) {
        if (listener == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadActive(100L, 1L, codeId + ".apk", codeId);
                listener.onDownloadFinished(100L, codeId + ".apk", codeId);
            }
        });
    }

    static void log(String msg) {
        Log.d(TAG, msg);
    }
}
