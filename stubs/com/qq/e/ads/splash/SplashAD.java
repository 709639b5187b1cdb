package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.NativeUnifiedADAppMiitInfo;
import com.qq.e.comm.util.StubSupport;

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
        StubSupport.load(unitId, listener::onNoAD, price -> {
            ecpm = price;
            filled = true;
            listener.onADLoaded(System.currentTimeMillis());
        });
    }

    public void showAd(ViewGroup container) {
        if (!StubSupport.canShow(filled, "splash showAd", unitId)) {
            return;
        }
        View view = new View(container.getContext());
        view.setOnClickListener(v -> listener.onADClicked());
        container.addView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        StubSupport.post(() -> {
            listener.onADPresent();
            listener.onADExposure();
            listener.onADDismissed();
        });
    }

    public NativeUnifiedADAppMiitInfo getAppMiitInfo() {
        return StubSupport.appInfo(unitId);
    }

    public int getECPM() {
        return ecpm;
    }

    public String getECPMLevel() {
        return String.valueOf(ecpm);
    }

    public void sendWinNotification(int price) {
        StubSupport.log("splash win unitId=" + unitId + " price=" + price);
    }

    public void sendLossNotification(Map<String, Object> info) {
        StubSupport.log("splash loss unitId=" + unitId + " " + info);
    }
}
