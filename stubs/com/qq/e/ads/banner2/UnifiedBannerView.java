package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.StubSupport;

/**
 * Stand-in for the GDT ad SDK's banner view; the real SDK cannot be had here.
 * loadAD answers once on the main looper: it fills when the system property
 * "adstub.&lt;unit id&gt;" holds a price (getECPM's unit), else fails with 40004 "no fill".
 * A filled banner reports its exposure once, when it is first attached to a window.
 */
public class UnifiedBannerView extends FrameLayout {

    private final String unitId;
    private final UnifiedBannerADListener listener;
    private boolean filled;
    private boolean exposed;
    private int ecpm = -1;

    public UnifiedBannerView(Activity activity, String unitId, UnifiedBannerADListener listener) {
        super(activity);
        this.unitId = unitId;
        this.listener = listener;
    }

    public void setRefresh(int seconds) {
        StubSupport.log("banner setRefresh " + seconds);
    }

    public void loadAD() {
        StubSupport.load(unitId, listener::onNoAD, price -> {
            ecpm = price;
            filled = true;
            listener.onADReceive();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (filled && !exposed) {
            exposed = true;
            StubSupport.post(listener::onADExposure);
        }
    }

    public int getECPM() {
        return ecpm;
    }

    public String getECPMLevel() {
        return String.valueOf(ecpm);
    }

    public void sendWinNotification(int price) {
        StubSupport.log("banner win unitId=" + unitId + " price=" + price);
    }

    public void sendLossNotification(int price, int reason, String adnId) {
        StubSupport.log("banner loss unitId=" + unitId + " price=" + price + " reason=" + reason + " adnId=" + adnId);
    }
}
