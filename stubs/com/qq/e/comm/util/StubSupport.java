package com.qq.e.comm.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.qq.e.ads.nativ.NativeUnifiedADAppMiitInfo;

import java.util.function.Consumer;
import java.util.function.IntConsumer;

/**
 * Not a GDT ad SDK type: helper of the GDT ad SDK stand-in (the real SDK cannot be had here).
 * Main-looper posts, the one answer of a load (a fill at the price the system property
 * "adstub.&lt;unit id&gt;" holds, else 40004 "no fill"), the app and video length of a fill, and the
 * log line for calls that need no answer.
 */
public final class StubSupport {

    private StubSupport() {
    }

    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /**
     * Reads the unit's price now and answers once on the main looper: fill gets the price (getECPM's
     * unit), or, with no property, noAd gets 40004 "no fill".
     */
    public static void load(String unitId, final Consumer<AdError> noAd, final IntConsumer fill) {
        final String price = System.getProperty("adstub." + unitId);
        post(new Runnable() {
            @Override
            public void run() {
                if (price == null) {
                    noAd.accept(new AdError(40004, "no fill"));
                    return;
                }
                fill.accept(Integer.parseInt(price.trim()));
            }
        });
    }

    /** Whether a show may play: true when filled, else it logs "&lt;what&gt; before fill". */
    public static boolean canShow(boolean filled, String what, String unitId) {
        if (!filled) {
            log(what + " before fill unitId=" + unitId);
        }
        return filled;
    }

    /**
     * The app a fill advertises, or null (no app ad): the package in the system property
     * "adstub.&lt;unit id&gt;.package", the app name in "adstub.&lt;unit id&gt;.appname".
     */
    public static NativeUnifiedADAppMiitInfo appInfo(final String unitId) {
        final String pkg = System.getProperty("adstub." + unitId + ".package");
        return pkg == null ? null : new NativeUnifiedADAppMiitInfo() {
            public String getAppName() {
                return System.getProperty("adstub." + unitId + ".appname");
            }

            public String getAppPackage() {
                return pkg;
            }
        };
    }

    /** The fill's video length in milliseconds, from the system property "adstub.&lt;unit id&gt;.video", or 0. */
    public static int videoMillis(String unitId) {
        String value = System.getProperty("adstub." + unitId + ".video");
        return value == null ? 0 : Integer.parseInt(value.trim());
    }

    public static void log(String msg) {
        Log.i("GdtStub", msg);
    }
}
