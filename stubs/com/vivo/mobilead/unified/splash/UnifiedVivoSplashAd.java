package com.vivo.mobilead.unified.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

/**
 * Stand-in for the vivo ad SDK's splash ad; the real SDK cannot be had here.
 * loadAd answers once, posted to the main looper: it fills when the system property
 * "adstub.&lt;position id&gt;" holds a price (an integer, in the unit getPrice gives) and hands
 * onAdReady a plain FrameLayout built from the Activity (or, with none, the init Application); otherwise onAdFailed gets 40004 "no fill".
 * Once that view is attached to a window the ad plays through on the main looper (show, then
 * time over); a tap on it is a click. Bid notices are logged.
 */
public class UnifiedVivoSplashAd {

    private final Activity activity;
    private final UnifiedVivoSplashAdListener listener;
    private final AdParams params;
    private int price;

    public UnifiedVivoSplashAd(Activity activity, UnifiedVivoSplashAdListener listener, AdParams params) {
        this.activity = activity;
        this.listener = listener;
        this.params = params;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            Integer filledPrice = null;
            try {
                String value = System.getProperty("adstub." + params.getPositionId());
                filledPrice = value != null ? Integer.valueOf(value.trim()) : null;
            } catch (NumberFormatException ignored) {
            }
            if (filledPrice == null) {
                listener.onAdFailed(new VivoAdError(40004, "no fill"));
                return;
            }
            price = filledPrice;
            View view = new FrameLayout(activity != null ? activity : VivoAdManager.getInstance().getApplication());
            view.setOnClickListener(v -> listener.onAdClick());
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    new Handler(Looper.getMainLooper()).post(() -> {
                        listener.onAdShow();
                        listener.onAdTimeOver();
                    });
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            listener.onAdReady(view);
        });
    }

    public int getPrice() {
        return price;
    }

    public String getPriceLevel() {
        return String.valueOf(price);
    }

    public void sendWinNotification(int price) {
        Log.d("VivoAdStub", "splash " + params.getPositionId() + " win price=" + price);
    }

    public void sendLossNotification(int reason, int winPrice) {
        Log.d("VivoAdStub", "splash " + params.getPositionId() + " loss reason=" + reason + " winPrice=" + winPrice);
    }
}
