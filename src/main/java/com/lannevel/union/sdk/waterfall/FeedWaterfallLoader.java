/*
 * Walks a waterfall of feed ad sources one tier at a time. Each onSdkFailed call submits a task to
 * a pool fetched by slot id. The task reads and removes the head entry, copies its sort position,
 * valid time and cpm into the shared UnionAdSlot, sets the unit id and the app id for that source,
 * and starts a gdt, tt or ks load with this object as the callback. Unknown ids skip ahead or end
 * with error 60006. onSdkStart starts a one-off backup load without a callback, choosing the gdt
 * call by slot type.
 */
package com.lannevel.union.sdk.waterfall;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.gdt.GdtAdLoader;
import com.lannevel.union.sdk.gdt.KsAdHelper;
import com.lannevel.union.sdk.gdt.SspAdManager;
import com.lannevel.union.sdk.gdt.TTAdLoader;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;

import java.util.List;

public final class FeedWaterfallLoader implements BackupAdCallback {
    UnionAdSlot adSlot;
    UnionFeedAd.UnionFeedAdListener feedListener;
    /**
     * Shared with the caller and consumed from the head; its remaining size decides
     * isBackupExhausted.
     */
    List<AdSetting.Data.As.Wf.So> waterfallList;
    /**
     * Set to true in the constructor and forwarded to each waterfall load.
     */
    boolean biddingEnabled;
    private Handler mainHandler;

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

    public FeedWaterfallLoader(UnionAdSlot adSlot, List<AdSetting.Data.As.Wf.So> waterfallList, UnionFeedAd.UnionFeedAdListener feedListener) {
        this.adSlot = adSlot;
        this.feedListener = feedListener;
        this.waterfallList = waterfallList;
        this.biddingEnabled = true;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void onSdkFailed(final String failedSdk) {
        // Nothing happens when the slot or listener is null or no entries remain.
        if (this.adSlot != null && this.feedListener != null) {
            if (this.waterfallList != null && this.waterfallList.size() != 0) {
                ExecutorServiceFactory.getThreadPool(this.adSlot.getSlotId(), 1).submit(new Runnable() {
                    @Override
                    public final void run() {
                        BLogger.d("UAD_FEED_LOG", "\u4fe1\u606f\u6d41\u7011\u5e03\u6d41\u4e32\u884c\u8bf7\u6c42\u5217\u8868\u957f\u5ea6\uff1a " + FeedWaterfallLoader.this.waterfallList.size());
                        // The entry is read inside the task, so the emptiness check above and this
                        // read happen at different times.
                        final String sdkId = FeedWaterfallLoader.this.waterfallList.get(0).getId();
                        final String unitId = FeedWaterfallLoader.this.waterfallList.get(0).getSi();
                        BLogger.d("UAD_FEED_LOG", "\u7011\u5e03\u6d41\u4fe1\u606f\u6d41\u5e7f\u544a\u4f4d " + FeedWaterfallLoader.this.adSlot.getSlotId() + " \u7528 " + sdkId + " \u8865\u4f59");
                        // The ad count is reset to 1 for every tier, and the sort, valid time and
                        // cpm of the removed entry replace the previous tier's values.
                        FeedWaterfallLoader.this.adSlot.setAdCount(1);
                        FeedWaterfallLoader.this.adSlot.setWf_sort(FeedWaterfallLoader.this.waterfallList.get(0).getPos() + "");
                        FeedWaterfallLoader.this.adSlot.setWf_switch("1");
                        FeedWaterfallLoader.this.adSlot.setValid_time(FeedWaterfallLoader.this.waterfallList.get(0).getVt());
                        FeedWaterfallLoader.this.adSlot.setCpm(FeedWaterfallLoader.this.waterfallList.get(0).getCpm());
                        // Removal must come after the get(0) reads above; otherwise they would
                        // describe the following tier.
                        FeedWaterfallLoader.this.waterfallList.remove(0);
                        adSlot.setUnitId(unitId);
                        // An id other than gdt, tt or ks starts no load: its entry counts as a
                        // failed tier, so the next one is tried, or the listener hears of it when
                        // none is left.
                        if ("gdt".equals(sdkId)) {
                            // Each branch sets the app id for its own source, because the slot may
                            // still hold the id of the tier tried before.
                            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                            GdtAdLoader.loadExpressFeedAd(adSlot, feedListener, FeedWaterfallLoader.this, failedSdk, biddingEnabled);
                        } else if ("tt".equals(sdkId)) {
                            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                            // tt and ks receive an empty failed name; only the gdt branch forwards
                            // failedSdk.
                            TTAdLoader.loadFeedAd2(adSlot, feedListener, FeedWaterfallLoader.this, "", biddingEnabled);
                        } else if ("ks".equals(sdkId)) {
                            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                            KsAdHelper.loadFeedAd(adSlot, feedListener, FeedWaterfallLoader.this, "", biddingEnabled);
                        } else if (!isBackupExhausted()) {
                            // This call submits a fresh task for the next entry rather than
                            // looping here, and the current task then ends. A run of unknown ids
                            // therefore costs one task each.
                            onSdkFailed(failedSdk);
                        } else {
                            feedListener.onError(60006, "瀑布流不支持的广告源：" + sdkId);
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
        if (this.adSlot == null || this.feedListener == null) {
            return true;
        }
        if (this.waterfallList != null && this.waterfallList.size() != 0) {
            return false;
        }
        return true;
    }

    @Override
    public final void onSdkStart(String backupSdk, String failedSdk) {
        if (this.adSlot != null && this.feedListener != null) {
            BLogger.d("UAD_FEED_LOG", "\u4fe1\u606f\u6d41\u5e7f\u544a\u4f4d " + this.adSlot.getSlotId() + " \u7528 " + backupSdk + " \u8865\u4f59");
            this.adSlot.setAdCount(1);
            if ("__sdk__gdt".equals(backupSdk)) {
                this.adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                this.adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(this.adSlot.getSlotId(), "gdt"));
                // Slot type 1 uses loadFeedAdList, which takes no bidding flag. Every other type
                // uses the express loader with bidding set to true.
                if (this.adSlot.getSlotType() == 1) {
                    GdtAdLoader.loadFeedAdList(this.adSlot, this.feedListener, null, "");
                    return;
                } else {
                    GdtAdLoader.loadExpressFeedAd(this.adSlot, this.feedListener, null, "", true);
                    return;
                }
            } else if ("__sdk__ssp".equals(backupSdk)) {
                // Unlike the gdt branch, the app id is left unchanged for ssp and tt.
                this.adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(this.adSlot.getSlotId(), "ssp"));
                SspAdManager.loadFeedAd3(this.adSlot, this.feedListener, null, failedSdk, true);
            } else {
                this.adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(this.adSlot.getSlotId(), "tt"));
                TTAdLoader.loadFeedAd2(this.adSlot, this.feedListener, null, failedSdk, true);
            }
        }
    }
}
