package com.kwad.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.kwad.sdk.api.model.AdExposureFailedReason;

/**
 * Stand-in for the Kuaishou ad SDK's splash ad; the real SDK cannot be had here.
 * Made by KsLoadManager on a fill, priced from the load. getView gives a plain FrameLayout; once
 * that view is attached to a window the ad plays through on the main looper (show start, then
 * show end); a tap on it is a click. Bid notices are logged.
 */
public class KsSplashScreenAd {

    private final long posId;
    private final int ecpm;
    private final Context appContext;

    KsSplashScreenAd(long posId, int ecpm, Context appContext) {
        this.posId = posId;
        this.ecpm = ecpm;
        this.appContext = appContext;
    }

    public int getECPM() {
        return ecpm;
    }

    public void setBidEcpm(long bidEcpm, long lossPrice) {
        Log.d(KsLoadManager.TAG, "KsSplashScreenAd " + posId + " win bidEcpm=" + bidEcpm + " lossPrice=" + lossPrice);
    }

    public void reportAdExposureFailed(int status, AdExposureFailedReason reason) {
        Log.d(KsLoadManager.TAG, "KsSplashScreenAd " + posId + " loss status=" + status + " winEcpm=" + (reason != null ? reason.winEcpm : 0));
    }

    public View getView(Context context, final SplashScreenAdInteractionListener listener) {
        View view = new FrameLayout(context != null ? context : appContext);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked();
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (listener != null) {
                        listener.onAdShowStart();
                        listener.onAdShowEnd();
                    }
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }

    public interface SplashScreenAdInteractionListener {

        void onAdClicked();

        void onAdShowError(int code, String msg);

        void onAdShowEnd();

        void onAdShowStart();

        void onSkippedAd();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();
    }
}
