/*
 * Makes a single fallback attempt for an interaction ad slot. onSdkStart maps a "__sdk__" tag to
 * an ad source, writes that source's app and unit ids into the shared slot and starts a one-ad
 * load with no backup callback. onSdkFailed marks the strategy exhausted and calls onSdkStart with
 * gdt after a tt failure, and with tt after any other failure. The remaining callbacks do nothing,
 * and onAdError reports that no further ad is available.
 */
package com.lannevel.union.sdk.waterfall;

import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.gdt.GdtAdLoader;
import com.lannevel.union.sdk.gdt.SspAdManager;
import com.lannevel.union.sdk.gdt.TTAdLoader;

import java.util.List;

/**
 * 插屏广告补余
 *
 */

public final class FeedAdStrategy implements BackupAdCallback {

    /**
     * Mutated in place by each start, so the caller's slot object ends up holding the ids of the
     * last source tried.
     */
    private UnionAdSlot slot;
    private UnionInteractionAd.UnionInteractionAdListener listener;
    /**
     * Set on the first failure and never cleared, so this loader makes only one fallback
     * attempt.
     */
    private boolean exhausted;

    public FeedAdStrategy(UnionAdSlot slot, UnionInteractionAd.UnionInteractionAdListener listener) {
        this.slot = slot;
        this.listener = listener;
    }

    @Override
    public final void onAdLoaded(Object ad) {
    }

    @Override
    public final void onSdkStart(final String sdk, final String msg) {
        // With a null slot or listener nothing loads and the listener hears nothing.
        if (slot != null && listener != null) {
            Log.d("UAD_LOG", "信息流广告位 "
                    + slot.getSlotId() + " 用 " + sdk + " 补余");
            // 一次只请求一个广告
            slot.setAdCount(1);
            if ("__sdk__gdt".equals(sdk)) {
                slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
                // The third argument is null, so this strategy registers no callback with the
                // loader. The fallback message passes through unchanged.
                GdtAdLoader.loadInteractionAd(slot, listener, null, msg, false);
            } else if ("__sdk__ssp".equals(sdk)) {
                slot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ssp"));
                SspAdManager.loadInteractionAd(slot, listener, null, msg, false);
            } else if ("__sdk__tt".equals(sdk)) {
                slot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
                TTAdLoader.loadInteractionVideoAd(slot, listener, null, msg, false);
            } else {
                // Any other tag lands here. It takes the tt unit id and the slot type from the ad
                // manager, but leaves the slot's app id as it was. Type 1 selects the video load.
                slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
                slot.setSlotType(AdTool.getAdTool().getAdxManager().getSlotType(slot.getSlotId(), "tt"));
                if (slot.getSlotType() == 1) {
                    TTAdLoader.loadInteractionVideoAd(slot, listener, null, msg, false);
                } else {
                    TTAdLoader.loadInteractionAd(slot, listener, null, msg, false);
                }
            }
        }
    }

    @Override
    public final boolean onAdError(int errno, String msg) {
        // 没有可以补充的广告了
        return false;
    }

    @Override
    public final void onSdkFailed(String sdk) {
        // Set before the retry, so isBackupExhausted reports true from now on. For example, sdk
        // "TT" matches case-insensitively and retries with "__sdk__gdt", while "gdt" retries with
        // "__sdk__tt". The failed name becomes the msg.
        exhausted = true;
        onSdkStart(
                "tt".equalsIgnoreCase(sdk) ? "__sdk__gdt" : "__sdk__tt", sdk);
    }


    @Override
    public final void loadNextSdk(String sdk) {

    }

    @Override
    public final void onAdDismissed() {

    }

    @Override
    public final void onBackupListReady(List<String> backupList, UnionRewardVideoAd adxAd) {

    }

    @Override
    public final boolean isBackupExhausted() {
        return exhausted;
    }
}
