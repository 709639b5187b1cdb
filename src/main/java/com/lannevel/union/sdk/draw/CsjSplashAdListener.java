/*
 * Receives the CSJ splash callbacks that SplashAdImpl.render attaches, reports each show, click
 * and close through AdReporter, then relays the event to the app's UnionSplashAd listener if one
 * was given. The app listener is captured when render builds this object, so a listener set on
 * SplashAdImpl afterwards is not reached here.
 */
package com.lannevel.union.sdk.draw;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.report.AdReporter;

final class CsjSplashAdListener implements CSJSplashAd.SplashAdListener {
    final SplashAdImpl impl;
    final UnionSplashAd.InteractionListener interactionListener;

    CsjSplashAdListener(SplashAdImpl splashAdImpl, UnionSplashAd.InteractionListener interactionListener) {
        impl = splashAdImpl;
        this.interactionListener = interactionListener;
    }

    @Override
    public void onSplashAdClick(CSJSplashAd csjSplashAd) {
        // impl.adInfo is read when the event fires, so a later setAdInfo changes what gets
        // reported.
        AdReporter.reportClick(impl.adInfo);
        if (interactionListener != null) interactionListener.onAdClick(csjSplashAd.getSplashView());
    }

    @Override
    public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
        AdReporter.reportClose(impl.adInfo);
        // Close type 2 is the countdown running out; any other close is a skip.
        if (interactionListener != null && closeType == 2) interactionListener.onAdTimeOver();
        else if (interactionListener != null) interactionListener.onAdSkip();
    }

    @Override
    public void onSplashAdShow(CSJSplashAd csjSplashAd) {
        AdReporter.reportShow(impl.adInfo);
        if (interactionListener != null) interactionListener.onAdShow(csjSplashAd.getSplashView());
    }

}
