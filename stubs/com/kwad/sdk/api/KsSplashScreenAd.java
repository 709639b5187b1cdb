package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the Kuaishou ad SDK's splash ad; the real SDK cannot be had here.
 * Made by KsLoadManager on a fill, priced from the load. getView gives a plain FrameLayout; once
 * that view is attached to a window the ad plays through on the main looper (show start, then
 * show end); a tap on it is a click. Bid notices are logged.
 */
public class KsSplashScreenAd extends StubAd {

    private final Context appContext;

    KsSplashScreenAd(long posId, int ecpm, Context appContext) {
        super(posId, ecpm);
        this.appContext = appContext;
    }

    public View getView(Context context, final SplashScreenAdInteractionListener listener) {
        View view = new FrameLayout(context != null ? context : appContext);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked();
            }
        });
        KsLoadManager.playOnAttach(view, () -> {
            if (listener != null) {
                listener.onAdShowStart();
                listener.onAdShowEnd();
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
