package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT ad SDK's splash listener (with zoom-out); the real SDK cannot be had here.
 * Holds exactly the callbacks that GdtAdLoader overrides.
 */
public interface SplashADZoomOutListener {

    void onZoomOut();

    boolean isSupportZoomOut();

    void onADLoaded(long time);

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);

    void onADDismissed();

    void onNoAD(AdError error);

    void onADExposure();

    void onZoomOutPlayFinish();
}
