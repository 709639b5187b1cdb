package com.qq.e.ads.rewardvideo;

import android.content.Context;

import com.qq.e.ads.nativ.NativeUnifiedADAppMiitInfo;
import com.qq.e.comm.util.StubSupport;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the GDT ad SDK's reward video ad; the real SDK cannot be had here.
 * loadAD answers once on the main looper: it fills when the system property
 * "adstub.&lt;unit id&gt;" holds a price (getECPM's unit), else fails with 40004 "no fill".
 * showAD of a filled ad plays show, expose, video complete, reward, close.
 */
public class RewardVideoAD {

    private final String unitId;
    private final RewardVideoADListener listener;
    private ServerSideVerificationOptions options;
    private boolean filled;
    private int ecpm = -1;

    public RewardVideoAD(Context context, String unitId, RewardVideoADListener listener) {
        this.unitId = unitId;
        this.listener = listener;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.options = options;
    }

    public void loadAD() {
        StubSupport.load(unitId, listener::onError, price -> {
            ecpm = price;
            filled = true;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public void showAD() {
        if (!StubSupport.canShow(filled, "reward showAD", unitId)) {
            return;
        }
        StubSupport.post(() -> {
            listener.onADShow();
            listener.onADExpose();
            listener.onVideoComplete();
            listener.onReward(new HashMap<String, Object>());
            listener.onADClose();
        });
    }

    public boolean isValid() {
        return filled;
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

    public String getAdNetWorkName() {
        return "gdt";
    }

    public void sendWinNotification(Map<String, Object> info) {
        StubSupport.log("reward win unitId=" + unitId + " " + info);
    }

    public void sendLossNotification(Map<String, Object> info) {
        StubSupport.log("reward loss unitId=" + unitId + " " + info);
    }

    public void sendLossNotification(int price, int reason, String adnId) {
        StubSupport.log("reward loss unitId=" + unitId + " price=" + price + " reason=" + reason + " adnId=" + adnId);
    }
}
