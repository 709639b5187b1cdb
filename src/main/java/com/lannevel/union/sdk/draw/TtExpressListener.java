/*
 * Forwards the tt express ad's interaction callbacks to the owning ad's interactionListener when
 * one is set. Clicks and shows are also reported, and a show asks AdCache to preload for the same
 * slot. Render success and failure are only passed on. For express ads, setInteractionListener
 * only starts the SDK render, so onRenderSuccess reaches the caller from here.
 */
package com.lannevel.union.sdk.draw;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.union.sdk.adcache.AdCache;
import com.lannevel.union.sdk.report.AdReporter;

final class TtExpressListener implements TTNativeExpressAd.ExpressAdInteractionListener {
    final UnionDrawVideoAdImpl drawAd;

    TtExpressListener(UnionDrawVideoAdImpl drawAd) {
        this.drawAd = drawAd;
    }

    public final void onAdClicked(View view, int type) {
        if(this.drawAd.interactionListener != null) {
            this.drawAd.interactionListener.onAdClick(view, type);
        }

        // The click is reported even when no listener is set.
        AdReporter.reportClick(this.drawAd.adInfo);
    }

    public final void onAdShow(View view, int type) {
        if(this.drawAd.interactionListener != null) {
            this.drawAd.interactionListener.onAdShow(view, type);
        }

        AdReporter.reportShow(this.drawAd.adInfo);
        AdReporter.reportExposure(this.drawAd.adInfo);
        // Preloading is requested on each show, with this ad's slot.
        AdCache.getInstance().preloadDrawAdWf(this.drawAd.adSlot);
    }

    public final void onRenderFail(View view, String msg, int code) {
        if(this.drawAd.interactionListener != null) {
            this.drawAd.interactionListener.onRenderFail(view, msg, code);
        }

    }

    public final void onRenderSuccess(View view, float width, float height) {
        if(this.drawAd.interactionListener != null) {
            this.drawAd.interactionListener.onRenderSuccess(view, width, height);
        }

    }
}
