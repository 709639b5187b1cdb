/*
 * Runs a splash ad waterfall. onSdkStart loads straight from a "__sdk__" tagged source with no
 * callback. onSdkFailed reads and removes the head entry of adList on the caller's thread, copies
 * its sort, valid time and cpm into the shared slot, then posts that source's load to the main
 * thread with this object as callback. Each further failure steps one entry down the caller's
 * list. isBackupExhausted reports true once the list is empty.
 */
package com.lannevel.union.sdk.waterfall;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.gdt.GdtAdLoader;
import com.lannevel.union.sdk.gdt.KsAdHelper;
import com.lannevel.union.sdk.gdt.TTAdLoader;
import com.lannevel.union.sdk.gdt.VivoAdHelper;

import java.util.List;

/**
 * 瀑布流开屏广告
 *
 */

public final class SplashAdWaterfall implements BackupAdCallback {


    /**
     * Forwarded to the gdt, vv and tt splash loaders. The ks loader takes no timeout.
     */
    long timeout;
    UnionAdSlot slot;
    UnionSplashAd.UnionSplashAdListener listener;
    boolean canRetry;
    private List<AdSetting.Data.As.Wf.So> adList;
    private Handler handler;

    public SplashAdWaterfall(UnionAdSlot slot, List<AdSetting.Data.As.Wf.So> adList,
                             final UnionSplashAd.UnionSplashAdListener listener, long timeout) {
        this.slot = slot;
        this.listener = listener;
        this.adList = adList;
        canRetry = true;
        this.timeout = timeout;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void onAdLoaded(Object ad) {
    }

    @Override
    public final void onSdkStart(final String sdk, final String msg) {
        if (slot != null && listener != null) {
            BLogger.d("UAD_LOG", "开屏广告位 "
                    + slot.getSlotId() + " 用 " + sdk + " 补余");
            // 一次只请求一个广告
            slot.setAdCount(1);
            if ("__sdk__gdt".equals(sdk)) {
                slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
                GdtAdLoader.loadSplashAd(slot, listener, null, msg, timeout, canRetry);
            } else if ("__sdk__ks".equals(sdk)) {
                slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ks"));
                KsAdHelper.loadSplashAd(slot, listener, null, msg, canRetry);
            } else if ("__sdk__vv".equals(sdk)) {
                slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "vv"));
                VivoAdHelper.loadSplashAd(slot, listener, null, msg, timeout, canRetry);
            } else {
                slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
                // Covers "__sdk__tt" and any unrecognized tag, using the tt unit id and the slot's
                // existing app id.
                TTAdLoader.loadSplashAd(slot, listener, null, msg, timeout, canRetry);
            }
        }
    }

    @Override
    public final boolean onAdError(int errno, String msg) {
        // 没有可以补充的广告了
        return false;
    }


    @Override
    public final void onSdkFailed(final String sdk) {
        if (slot != null && listener != null) {
            // A null or empty list ends the waterfall without notifying the listener.
            if (adList == null || adList.size() == 0) {
                return;
            }
            BLogger.d("UAD_LOG", "开屏瀑布流串行请求列表长度： " + adList.size());
            // Unlike the interstitial waterfall, the head is read and removed synchronously on the
            // calling thread, with no thread pool involved.
            final String id = adList.get(0).getId();
            final String si = adList.get(0).getSi();
            BLogger.d("UAD_LOG", "瀑布流开屏广告位 "
                    + slot.getSlotId() + " 用 " + id + " 补余 unitId=" + si);
            // 一次只请求一个广告
            slot.setAdCount(1);
            slot.setWf_sort("" + adList.get(0).getPos());
            slot.setWf_switch("1");
            slot.setValid_time(adList.get(0).getVt());
            // No slot type is copied from the entry here, so the splash loaders see the slot type
            // already set.
            slot.setCpm(adList.get(0).getCpm());
            // The list is already one entry shorter by the time the posted load runs. For example,
            // [tt, ks] becomes [ks] before the tt request starts.
            adList.remove(0);

            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    slot.setUnitId(si);
                    // An id other than gdt, tt, vv or ks starts no load: its entry counts as a
                    // failed tier, so the next one is tried, or the listener hears of it when
                    // none is left.
                    if ("gdt".equals(id)) {
                        slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                        GdtAdLoader.loadSplashAd(slot, listener, SplashAdWaterfall.this, sdk, timeout, canRetry);
                    } else if ("tt".equals(id)) {
                        slot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                        TTAdLoader.loadSplashAd(slot, listener, SplashAdWaterfall.this, sdk, timeout, canRetry);
                    } else if ("vv".equals(id)) {
                        slot.setAppId(AdUnionTool.getAdTool().getAppId("vv"));
                        VivoAdHelper.loadSplashAd(slot, listener, SplashAdWaterfall.this, sdk, timeout, canRetry);
                    } else if ("ks".equals(id)) {
                        slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                        // The ks loader receives no timeout, unlike the other three sources.
                        KsAdHelper.loadSplashAd(slot, listener, SplashAdWaterfall.this, sdk, canRetry);
                    } else if (!isBackupExhausted()) {
                        // Re-enters onSdkFailed on the main thread, which takes the next entry and
                        // posts again.
                        onSdkFailed(sdk);
                    } else {
                        listener.onError(60006, "瀑布流不支持的广告源：" + id);
                    }
                }
            });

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
        // True when the slot or listener is null, or when the list is null or empty.
        return !(slot != null && listener != null
                && adList != null && adList.size() != 0);
    }
}
