package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import java.util.Map;

/**
 * Stand-in for the GDT ad SDK's splash ad; the real SDK cannot be had here.
 * fetchAdOnly answers once on the main looper: it fills when the system property
 * "adstub.&lt;unit id&gt;" holds a price (getECPM's unit), else fails with 40004 "no fill".
 * showAd puts a plain view in the container and plays present, exposure, dismissed; a tap on the
 * view is a click.
 */
public class SplashAD {

    private final String unitId;
    private final SplashADZoomOutListener listener;
    private boolean filled;
    private int ecpm = -1;

    public SplashAD(Activity activity, String unitId, SplashADZoomOutListener listener, int timeout) {
        this.unitId = unitId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        final String price = System.getProperty("adstub." + unitId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (price == null) {
                    listener.onNoAD(new AdError(40004, "no fill"));
                    return;
                }
                ecpm = Integer.parseInt(price.trim());
                filled = true;
                listener.onADLoaded(System.currentTimeMillis());
            }
        });
    }

    public void showAd(ViewGroup container) {
        if (!filled) {
            Log.i("GdtStub", "splash showAd before fill unitId=" + unitId);
            return;
        }
        View view = new View(container.getContext());
        view.setOnClickListener(v -> listener.onADClicked());
        container.addView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onADPresent();
                listener.onADExposure();
                listener.onADDismissed();
            }
        });
    }

    public int getECPM() {
        return ecpm;
    }

    public String getECPMLevel() {
        return String.valueOf(ecpm);
    }

    public void sendWinNotification(int price) {
        Log.i("GdtStub", "splash win unitId=" + unitId + " price=" + price);
    }

    public void sendLossNotification(Map<String, Object> info) {
        Log.i("GdtStub", "splash loss unitId=" + unitId + " " + info);
    }
}
