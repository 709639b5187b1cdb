package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeUnifiedADAppMiitInfo;
import com.qq.e.comm.util.StubSupport;

/**
 * Stand-in for the GDT ad SDK's interstitial (half-screen and full-screen) ad; the real SDK
 * cannot be had here.
 * loadAD / loadFullScreenAD answer once on the main looper: they fill when the system property
 * "adstub.&lt;unit id&gt;" holds a price (getECPM's unit), else fail with 40004 "no fill".
 * A show of a filled ad plays opened, exposure, closed.
 */
public class UnifiedInterstitialAD {

    private final String unitId;
    private final UnifiedInterstitialADListener listener;
    private VideoOption videoOption;
    private boolean filled;
    private int ecpm = -1;

    public UnifiedInterstitialAD(Activity activity, String unitId, UnifiedInterstitialADListener listener) {
        this.unitId = unitId;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption videoOption) {
        this.videoOption = videoOption;
    }

    public void loadAD() {
        load(false);
    }

    public void loadFullScreenAD() {
        load(true);
    }

    private void load(final boolean fullScreen) {
        StubSupport.load(unitId, listener::onNoAD, price -> {
            ecpm = price;
            filled = true;
            listener.onADReceive();
            if (fullScreen) {
                listener.onVideoCached();
            }
            listener.onRenderSuccess();
        });
    }

    public boolean isValid() {
        return filled;
    }

    public void show() {
        play();
    }

    public void showAsPopupWindow() {
        play();
    }

    public void showFullScreenAD(Activity activity) {
        play();
    }

    private void play() {
        if (!StubSupport.canShow(filled, "interstitial show", unitId)) {
            return;
        }
        StubSupport.post(() -> {
            listener.onADOpened();
            listener.onADExposure();
            listener.onADClosed();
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
        StubSupport.log("interstitial win unitId=" + unitId + " price=" + price);
    }

    public void sendLossNotification(int price, int reason, String adnId) {
        StubSupport.log("interstitial loss unitId=" + unitId + " price=" + price + " reason=" + reason + " adnId=" + adnId);
    }
}
