package com.vivo.mobilead.unified.splash;

import android.view.View;

import com.vivo.mobilead.unified.base.VivoAdError;

/**
 * Stand-in for the vivo ad SDK's splash listener; the real SDK cannot be had here.
 * The methods VivoAdHelper overrides.
 */
public interface UnifiedVivoSplashAdListener {

    void onAdReady(View view);

    void onAdClick();

    void onAdShow();

    void onAdSkip();

    void onAdTimeOver();

    void onAdFailed(VivoAdError error);
}
