package com.bytedance.sdk.openadsdk;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Stand-in for the Pangle/CSJ ad SDK's self-render ad (the real SDK cannot be had here).
 * registerViewForInteraction plays the ad through on the main looper: show, then the video of a
 * feed ad; a click on a registered view goes to the listener.
 */
public interface TTNativeAd {

    String getTitle();

    String getDescription();

    String getButtonText();

    /** No image: stand-in ads carry none. */
    TTImage getIcon();

    /** No logo bitmap: stand-in ads carry none. */
    Bitmap getAdLogo();

    int getInteractionType();

    /** The app a download ad (interaction type 4) installs; null when the fill names none. */
    String getAppPackage();

    String getAppName();

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, AdInteractionListener listener);

    void setDownloadListener(TTAppDownloadListener listener);

    void destroy();

    interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
