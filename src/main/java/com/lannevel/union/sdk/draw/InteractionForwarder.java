/*
 * Adapts the adx LiquidSplashAd listener to UnionSplashAd.InteractionListener, passing clicks,
 * shows, skips and time-overs straight through with their views. Unlike the CSJ path, it reports
 * nothing to AdReporter, and each event is dropped when no app listener was supplied at render
 * time.
 */
package com.lannevel.union.sdk.draw;

import android.view.View;

import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.union.sdk.UnionSplashAd;

final class InteractionForwarder implements LiquidSplashAd.InteractionListener {
    final SplashAdImpl impl;
    final UnionSplashAd.InteractionListener interactionListener;

    InteractionForwarder(SplashAdImpl splashAdImpl, UnionSplashAd.InteractionListener interactionListener) {
        impl = splashAdImpl;
        this.interactionListener = interactionListener;
    }

    @Override
    public void onAdClick(View view) {
        // A null listener is expected here, since render passes whatever SplashAdImpl holds at
        // that moment, possibly none yet.
        if (interactionListener != null) {
            interactionListener.onAdClick(view);
        }
    }

    @Override
    public void onAdShow(View view) {
        if (interactionListener != null) {
            interactionListener.onAdShow(view);
        }
    }

    @Override
    public void onAdSkip() {
        if (interactionListener != null) {
            interactionListener.onAdSkip();
        }
    }

    @Override
    public void onAdTimeOver() {
        if (interactionListener != null) {
            interactionListener.onAdTimeOver();
        }
    }
}
