package com.lannevel.adx.sdk;

import android.view.View;

/**
 * Stand-in for the ADX SDK's splash ad type (the maker's ADX SDK cannot be had here). Nothing in
 * the project loads one, so it is the type alone: the view to show and its event listener.
 */
public interface LiquidSplashAd {

    void setInteractionListener(InteractionListener listener);

    View getView();

    interface InteractionListener {
        void onAdClick(View view);

        void onAdShow(View view);

        void onAdSkip();

        void onAdTimeOver();
    }
}
