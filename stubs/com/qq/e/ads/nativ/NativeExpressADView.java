package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.util.StubSupport;

/**
 * Stand-in for the GDT ad SDK's template native ad view; the real SDK cannot be had here.
 * A plain FrameLayout that reports its exposure once, when it is first attached to a window;
 * render() reports render success on the main looper, a click on the view reports a click, and
 * a click on its close child (child 0, the template's close button) reports a close.
 */
public class NativeExpressADView extends FrameLayout {

    private final String unitId;
    private final int ecpm;
    private final NativeExpressAD.NativeExpressADListener listener;
    private boolean exposed;

    NativeExpressADView(Context context, String unitId, int ecpm, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.unitId = unitId;
        this.ecpm = ecpm;
        this.listener = listener;
        setOnClickListener(v -> listener.onADClicked(this));
        View close = new View(context);
        close.setOnClickListener(v -> listener.onADClosed(this));
        addView(close, new LayoutParams(40, 40, Gravity.END | Gravity.TOP));
    }

    public void render() {
        StubSupport.post(() -> listener.onRenderSuccess(this));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!exposed) {
            exposed = true;
            StubSupport.post(() -> listener.onADExposure(this));
        }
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
        StubSupport.log("express win unitId=" + unitId + " price=" + price);
    }

    public void sendLossNotification(int price, int reason, String adnId) {
        StubSupport.log("express loss unitId=" + unitId + " price=" + price + " reason=" + reason + " adnId=" + adnId);
    }
}
