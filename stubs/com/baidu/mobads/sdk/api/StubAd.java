package com.baidu.mobads.sdk.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.function.Consumer;

/**
 * Not a Baidu ad SDK type: base of the Baidu ad SDK stand-in's ads (the real SDK cannot be had
 * here). A load answers once on the main looper: it fills when the system property
 * "adstub.&lt;unit id&gt;" holds a price (getECPMLevel's unit), else the ad's no-fill callback runs.
 * A show plays only on a filled ad; bid notices are logged. A fill is an app (download) ad when
 * "adstub.&lt;unit id&gt;.package" names its app ("adstub.&lt;unit id&gt;.appname": the app's name).
 */
abstract class StubAd {

    final String unitId;
    private final String kind;
    boolean filled;
    String ecpmLevel = "";

    StubAd(String kind, String unitId) {
        this.kind = kind;
        this.unitId = unitId;
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    static void log(String msg) {
        Log.i("BaiduStub", msg);
    }

    /**
     * Reads the unit's price now and answers once on the main looper: fill gets the price as an
     * integer string, or, with no property, noFill runs.
     */
    static void answer(String unitId, final Runnable noFill, final Consumer<String> fill) {
        final String price = System.getProperty("adstub." + unitId);
        post(new Runnable() {
            @Override
            public void run() {
                if (price == null) {
                    noFill.run();
                    return;
                }
                fill.accept(String.valueOf(Integer.parseInt(price.trim())));
            }
        });
    }

    /** Loads this ad: a fill keeps the price, marks the ad filled and runs loaded. */
    void fetch(Runnable noFill, final Runnable loaded) {
        answer(unitId, noFill, level -> {
            ecpmLevel = level;
            filled = true;
            loaded.run();
        });
    }

    /** Whether a show may play: true when filled, else it logs "&lt;kind&gt; show before fill". */
    boolean canShow() {
        if (!filled) {
            log(kind + " show before fill unitId=" + unitId);
        }
        return filled;
    }

    /** The app a download ad installs, or null: no app ad. */
    public String getAppPackage() {
        return System.getProperty("adstub." + unitId + ".package");
    }

    public String getAppName() {
        return System.getProperty("adstub." + unitId + ".appname");
    }

    public String getECPMLevel() {
        return ecpmLevel;
    }

    public void biddingSuccess(String price) {
        log(kind + " win unitId=" + unitId + " price=" + price);
    }

    public void biddingFail(String reason) {
        log(kind + " loss unitId=" + unitId + " reason=" + reason);
    }
}
