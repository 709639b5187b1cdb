package com.vivo.mobilead.unified.base;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.vivo.mobilead.unified.base.callback.MediaListener;

import java.util.function.Consumer;

/**
 * Not a vivo ad SDK type: the shared part of the vivo ad SDK stand-in's ads (the real SDK cannot be
 * had here). A load answers once, posted to the main looper: it fills when the system property
 * "adstub.&lt;position id&gt;" holds a price (an integer, in the unit getPrice gives); otherwise the
 * ad is told of 40004 "no fill". A video ad's show plays through on the main looper. Bid notices
 * are logged. A fill is an app (download) ad when "adstub.&lt;position id&gt;.package" names its
 * app ("adstub.&lt;position id&gt;.appname": the app's name).
 */
public abstract class StubAd {

    protected final AdParams params;
    private final String kind;
    protected MediaListener mediaListener;
    private boolean filled;
    private int price;

    protected StubAd(String kind, AdParams params) {
        this.kind = kind;
        this.params = params;
    }

    /** Answers once on the main looper: a fill keeps the price and runs ready, else failed gets the error. */
    protected void load(Runnable ready, Consumer<VivoAdError> failed) {
        post(() -> {
            Integer filledPrice = null;
            try {
                String value = System.getProperty("adstub." + params.getPositionId());
                filledPrice = value != null ? Integer.valueOf(value.trim()) : null;
            } catch (NumberFormatException ignored) {
            }
            if (filledPrice == null) {
                failed.accept(new VivoAdError(40004, "no fill"));
                return;
            }
            price = filledPrice;
            filled = true;
            ready.run();
        });
    }

    /** A filled video ad plays through on the main looper: show, video complete, then the end steps. */
    protected void playVideo(Runnable show, Runnable end) {
        if (!filled) {
            log("show without a fill");
            return;
        }
        post(() -> {
            show.run();
            if (mediaListener != null) {
                mediaListener.onVideoCompletion();
            }
            end.run();
        });
    }

    protected static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    private void log(String msg) {
        Log.d("VivoAdStub", kind + " " + params.getPositionId() + " " + msg);
    }

    /** The app a download ad installs, or null: no app ad. */
    public String getAppPackage() {
        return System.getProperty("adstub." + params.getPositionId() + ".package");
    }

    public String getAppName() {
        return System.getProperty("adstub." + params.getPositionId() + ".appname");
    }

    public int getPrice() {
        return price;
    }

    public void sendWinNotification(int price) {
        log("win price=" + price);
    }

    public void sendLossNotification(int reason, int winPrice) {
        log("loss reason=" + reason + " winPrice=" + winPrice);
    }
}
