package com.vivo.mobilead.unified.splash;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StubAd;

/**
 * Stand-in for the vivo ad SDK's splash ad; the real SDK cannot be had here.
 * loadAd answers once, posted to the main looper: it fills when the system property
 * "adstub.&lt;position id&gt;" holds a price (an integer, in the unit getPrice gives) and hands
 * onAdReady a plain FrameLayout built from the Activity (or, with none, the init Application); otherwise onAdFailed gets 40004 "no fill".
 * Once that view is attached to a window the ad plays through on the main looper (show, then
 * time over); a tap on it is a click. Bid notices are logged.
 */
public class UnifiedVivoSplashAd extends StubAd {

    private final Activity activity;
    private final UnifiedVivoSplashAdListener listener;

    public UnifiedVivoSplashAd(Activity activity, UnifiedVivoSplashAdListener listener, AdParams params) {
        super("splash", params);
        this.activity = activity;
        this.listener = listener;
    }

    public void loadAd() {
        load(this::ready, listener::onAdFailed);
    }

    private void ready() {
        View view = new FrameLayout(activity != null ? activity : VivoAdManager.getInstance().getApplication());
        view.setOnClickListener(v -> listener.onAdClick());
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                post(() -> {
                    listener.onAdShow();
                    listener.onAdTimeOver();
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        listener.onAdReady(view);
    }

    public String getPriceLevel() {
        return String.valueOf(getPrice());
    }
}
