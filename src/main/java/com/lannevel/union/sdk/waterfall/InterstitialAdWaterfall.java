/*
 * Runs an interstitial ad waterfall. onSdkStart loads straight from a tagged source with no
 * callback. onSdkFailed instead takes the head entry of adList on a pooled thread, copies its
 * sort, valid time, slot type and cpm into the shared slot, and removes it. It then posts the load
 * for that entry's source to the main thread, passing this object as callback. A later failure can
 * therefore call onSdkFailed again and move one step down the list. The caller's list is consumed
 * in place, and isBackupExhausted turns true once it is empty.
 */
package com.lannevel.union.sdk.waterfall;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.gdt.GdtAdLoader;
import com.lannevel.union.sdk.gdt.KsAdHelper;
import com.lannevel.union.sdk.gdt.SspAdManager;
import com.lannevel.union.sdk.gdt.TTAdLoader;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;

import java.util.List;

/**
 * 瀑布流插屏广告
 *
 */
public final class InterstitialAdWaterfall implements BackupAdCallback {

    UnionAdSlot slot;
    UnionInteractionAd.UnionInteractionAdListener listener;
    /**
     * Consumed from the front, one entry per onSdkFailed call. The list passed to the constructor
     * is itself shortened.
     */
    List<AdSetting.Data.As.Wf.So> adList;
    /**
     * Set true in the constructor and not changed in this class. It is forwarded to each loader.
     */
    boolean canRetry;
    /**
     * Bound to the main looper, so every waterfall load starts on the main thread, whatever thread
     * reported the failure.
     */
    Handler handler;

    public InterstitialAdWaterfall(UnionAdSlot slot,
                                   List<AdSetting.Data.As.Wf.So> adList,
                                   final UnionInteractionAd.UnionInteractionAdListener listener) {
        this.slot = slot;
        this.listener = listener;
        this.adList = adList;
        canRetry = true;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void onAdLoaded(Object ad) {
    }

    @Override
    public final void onSdkStart(final String sdk, final String msg) {
        if (slot != null && listener != null) {
            BLogger.d("UAD_LOG", "插屏广告位 "
                    + slot.getSlotId() + " 用 " + sdk + " 补余");
            // 一次只请求一个广告
            slot.setAdCount(1);
            if ("__sdk__gdt".equals(sdk)) {
                slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
                // Only this branch sets an app id. The ks, ssp and other branches keep whatever
                // app id the slot already holds.
                GdtAdLoader.loadInteractionAd(slot, listener, null, "", true);
            } else if ("__sdk__ks".equals(sdk)) {
                slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ks"));
                KsAdHelper.loadInteractionAd(slot, listener, null, "", true);
            } else if ("__sdk__ssp".equals(sdk)) {
                slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ssp"));
                SspAdManager.loadInteractionAd(slot, listener, null, "", true);
            } else {
                // Covers "__sdk__tt" and any unknown tag. The slot type is not refreshed here, so
                // the video or plain choice uses whatever type an earlier waterfall entry stored.
                slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
                if (slot.getSlotType() == 1) {
                    TTAdLoader.loadInteractionVideoAd(slot, listener, null, "", canRetry);
                } else {
                    TTAdLoader.loadInteractionAd(slot, listener, null, "", canRetry);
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
        if (slot != null && listener != null) {
            // A null or empty list ends the waterfall without loading anything or notifying the
            // listener.
            if (adList == null || adList.size() == 0) {
            } else {
                BLogger.d("UAD_LOG", "插屏瀑布流串行请求列表长度： " + adList.size());
                // The list is read and shortened on a pooled thread, while the load itself is
                // posted back to the main thread below.
                ExecutorServiceFactory.getThreadPool(6).submit(new Runnable() {
                    @Override
                    public void run() {
                        // Read before the removal below, because the entry leaves the list in the
                        // same step.
                        final String id = adList.get(0).getId();
                        final String si = adList.get(0).getSi();
                        BLogger.d("UAD_LOG", "瀑布流插屏广告位 "
                                + si + " 用 " + id + " 补余");
                        // 一次只请求一个广告
                        slot.setAdCount(1);
                        // Concatenation stores the position as a string, so pos 2 becomes "2".
                        slot.setWf_sort("" + adList.get(0).getPos());
                        slot.setWf_switch("1");
                        slot.setValid_time(adList.get(0).getVt());
                        slot.setSlotType(adList.get(0).getSt());
                        slot.setCpm(adList.get(0).getCpm());

                        // Removing the entry is what advances the waterfall. For example, with
                        // [gdt, tt] the first failure takes gdt and leaves [tt]. A second failure
                        // takes tt and leaves an empty list, and a third failure stops at the
                        // empty-list check.
                        adList.remove(0);

                        if (handler == null) {
                            handler = new Handler(Looper.getMainLooper());
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                slot.setUnitId(si);
                                // An id other than gdt, ssp, tt or ks starts no load: its entry
                                // counts as a failed tier, so the next one is tried, or the
                                // listener hears of it when none is left.
                                if ("gdt".equals(id)) {
                                    slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                                    // gdt and ssp receive the failed sdk name as msg, while tt and
                                    // ks receive an empty string.
                                    GdtAdLoader.loadInteractionAd(slot, listener, InterstitialAdWaterfall.this, sdk, canRetry);
                                } else if ("ssp".equals(id)) {
                                    slot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                                    SspAdManager.loadInteractionAd(slot, listener, InterstitialAdWaterfall.this, sdk, canRetry);
                                } else if ("tt".equals(id)) {
                                    slot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                                    if (slot.getSlotType() == 1) {
                                        TTAdLoader.loadInteractionVideoAd(slot, listener, InterstitialAdWaterfall.this, "", canRetry);
                                    }else{
                                        TTAdLoader.loadInteractionAd(slot, listener, InterstitialAdWaterfall.this, "", canRetry);
                                    }

                                } else if ("ks".equals(id)) {
                                    slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                                    KsAdHelper.loadInteractionAd(slot, listener, InterstitialAdWaterfall.this, "", canRetry);
                                } else if (!isBackupExhausted()) {
                                    // This goes back through the thread pool rather than loading
                                    // inline, so the next entry is read off the main thread again.
                                    onSdkFailed(sdk);
                                } else {
                                    // Reached when the unsupported entry was the last one. It
                                    // reports code 60006 and includes the id in the message.
                                    listener.onError(60006, "瀑布流不支持的广告源：" + id);
                                }
                            }
                        });
                    }
                });

            }
        }
    }

    @Override
    public final void loadNextSdk(String sdk) {

    }

    @Override
    public final void onAdDismissed() {

    }

    @Override
    public final void onBackupListReady(List<String> backupList, UnionRewardVideoAd unionRewardVideoAd) {

    }

    @Override
    public final boolean isBackupExhausted() {
        // True when the slot or listener is null, or when the list is null or empty. After the
        // last entry is removed, size 0 makes this true.
        return !(slot != null && listener != null
                && adList != null && adList.size() != 0);
    }
}
