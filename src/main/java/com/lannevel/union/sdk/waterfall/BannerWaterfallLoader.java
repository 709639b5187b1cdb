/*
 * Walks a waterfall of banner ad sources one tier at a time. Each onSdkFailed call submits a task
 * to a pool fetched by slot id. The task takes the head entry, copies its sort position, valid
 * time and cpm into the shared UnionAdSlot, removes the entry, and starts a load through
 * GdtAdLoader or TTAdLoader with this object as the callback, so a further failure comes back here
 * for the next tier. isBackupExhausted reports whether any entry is left. onSdkStart starts a
 * single backup load that is given no callback.
 */
package com.lannevel.union.sdk.waterfall;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.gdt.GdtAdLoader;
import com.lannevel.union.sdk.gdt.TTAdLoader;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;

import java.util.List;
import java.util.Vector;

public final class BannerWaterfallLoader implements BackupAdCallback {
    UnionAdSlot adSlot;
    UnionBannerAd.UnionBannerAdListener bannerListener;
    /**
     * Consumed from the head: each accepted onSdkFailed call removes one entry, so the size is the
     * number of tiers still untried. The constructor stores the caller's Vector itself, so the
     * caller sees the removals.
     */
    Vector<AdSetting.Data.As.Wf.So> waterfallList;
    /**
     * Set to true in the constructor and not changed here; it is forwarded to every waterfall
     * load.
     */
    boolean biddingEnabled;
    private Handler mainHandler;

    /**
     * Each of these callback methods is a no-op here; onAdError always returns false.
     */
    @Override
    public final boolean onAdError(int errorCode, String errorMsg) {
        return false;
    }

    @Override
    public final void onAdDismissed() {
    }

    @Override
    public final void loadNextSdk(String sdkName) {
    }

    @Override
    public final void onAdLoaded(Object ad) {
    }

    @Override
    public final void onBackupListReady(List<String> backupList, UnionRewardVideoAd adxAd) {
    }

    public BannerWaterfallLoader(UnionAdSlot adSlot, Vector<AdSetting.Data.As.Wf.So> waterfallList, UnionBannerAd.UnionBannerAdListener bannerListener) {
        this.adSlot = adSlot;
        this.bannerListener = bannerListener;
        this.waterfallList = waterfallList;
        this.biddingEnabled = true;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void onSdkFailed(final String failedSdk) {
        // With a null slot or listener, or an empty list, nothing is loaded and the listener is
        // not called from this method.
        if (this.adSlot != null && this.bannerListener != null) {
            if (this.waterfallList != null && this.waterfallList.size() != 0) {
                ExecutorServiceFactory.getThreadPool(this.adSlot.getSlotId(), 1).submit(new Runnable() {
                    @Override
                    public final void run() {
                        BLogger.d("UAD_BANNER_LOG", new StringBuilder().append(BannerWaterfallLoader.this.adSlot.getRty_cn() > 0 ? "重试 " : "").append("banner场景瀑布流请求列表长度： ").append(BannerWaterfallLoader.this.waterfallList.size()).toString());
                        // Both ids are read before remove(0), because after the removal get(0)
                        // returns the next tier instead.
                        final String sdkId = BannerWaterfallLoader.this.waterfallList.get(0).getId();
                        final String unitId = BannerWaterfallLoader.this.waterfallList.get(0).getSi();
                        BLogger.d("UAD_BANNER_LOG", Thread.currentThread().getName() + " banner场景瀑布流广告位 " + BannerWaterfallLoader.this.adSlot.getSlotId() + " 下一层：" + sdkId + " unitId:" + unitId + " sort:" + BannerWaterfallLoader.this.waterfallList.get(0).getPos() + " obj:" + BannerWaterfallLoader.this.hashCode());
                        // The slot is shared across tiers, so these setters overwrite the previous
                        // tier's values. For example, with entries at pos 1 (gdt) and pos 2 (tt),
                        // the first failure sets wf_sort "1" and loads gdt. A second failure sets
                        // "2" and loads tt. After that, isBackupExhausted returns true.
                        BannerWaterfallLoader.this.adSlot.setAdCount(1);
                        BannerWaterfallLoader.this.adSlot.setWf_sort(BannerWaterfallLoader.this.waterfallList.get(0).getPos() + "");
                        BannerWaterfallLoader.this.adSlot.setWf_switch("1");
                        BannerWaterfallLoader.this.adSlot.setValid_time(BannerWaterfallLoader.this.waterfallList.get(0).getVt());
                        BannerWaterfallLoader.this.adSlot.setCpm(BannerWaterfallLoader.this.waterfallList.get(0).getCpm());
                        BannerWaterfallLoader.this.waterfallList.remove(0);
                        adSlot.setUnitId(unitId);
                        if ("gdt".equals(sdkId)) {
                            // Passing this as the callback is what links tiers: a failure reported
                            // by the loader re-enters onSdkFailed, which takes the next head
                            // entry.
                            GdtAdLoader.loadBannerAd(adSlot, bannerListener, BannerWaterfallLoader.this, failedSdk, biddingEnabled);
                        } else {
                            // every id other than gdt falls back to the TT loader
                            TTAdLoader.loadBannerAd(adSlot, bannerListener, BannerWaterfallLoader.this, failedSdk, biddingEnabled);
                        }
                    }
                });
                return;
            }
        }
    }

    @Override
    public final boolean isBackupExhausted() {
        // Without a slot or listener the waterfall counts as exhausted even if entries remain.
        if (this.adSlot == null || this.bannerListener == null) {
            return true;
        }
        if (this.waterfallList != null && this.waterfallList.size() != 0) {
            return false;
        }
        return true;
    }

    @Override
    public final void onSdkStart(String backupSdk, String failedSdk) {
        if (this.adSlot != null && this.bannerListener != null) {
            BLogger.d("UAD_BANNER_LOG", "banner广告位 " + this.adSlot.getSlotId() + " 用 " + backupSdk + " 补余");
            this.adSlot.setAdCount(1);
            // Only the exact name "__sdk__gdt" picks gdt; any other value, null included, goes to
            // tt.
            if ("__sdk__gdt".equals(backupSdk)) {
                // The app id is set only on this branch; the tt branch leaves the slot's app id as
                // it was.
                this.adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                this.adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(this.adSlot.getSlotId(), "gdt"));
                // The gdt backup passes an empty failed name, while the tt backup below forwards
                // failedSdk.
                GdtAdLoader.loadBannerAd(this.adSlot, this.bannerListener, null, "", true);
                return;
            }
            this.adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(this.adSlot.getSlotId(), "tt"));
            TTAdLoader.loadBannerAd(this.adSlot, this.bannerListener, null, failedSdk, true);
        }
    }
}
