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

/**
 * Serial waterfall for feed ads. Each failure takes the head entry of waterfallList and loads it,
 * passing this loader as the callback, so the next failure moves one step further down the list.
 */
public final class FeedWaterfallLoader implements BackupAdCallback {
    UnionAdSlot adSlot;
    UnionFeedAd.UnionFeedAdListener feedListener;
    List<AdSetting.Data.As.Wf.So> waterfallList;
    boolean biddingEnabled;
    private Handler mainHandler;

    @Override
    public final boolean onAdError(int i, String str) {
        return false;
    }

    @Override
    public final void onAdDismissed() {
    }

    @Override
    public final void loadNextSdk(String str) {
    }

    @Override
    public final void onAdLoaded(Object obj) {
    }

    @Override
    public final void onBackupListReady(List<String> list, UnionRewardVideoAd unionRewardVideoAd) {
    }

    public FeedWaterfallLoader(UnionAdSlot unionAdSlot, List<AdSetting.Data.As.Wf.So> list, UnionFeedAd.UnionFeedAdListener unionFeedAdListener) {
        this.adSlot = unionAdSlot;
        this.feedListener = unionFeedAdListener;
        this.waterfallList = list;
        this.biddingEnabled = true;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Does nothing when the slot or listener is null or the list is empty. isBackupExhausted
     * reports that same state, so callers can check it first.
     */
    @Override
    public final void onSdkFailed(final String str) {
        UnionAdSlot unionAdSlot = this.adSlot;
        if (unionAdSlot != null && this.feedListener != null) {
            List<AdSetting.Data.As.Wf.So> list = this.waterfallList;
            if (list != null && list.size() != 0) {
                // The head entry is read and removed inside the task, on the pool returned for
                // this slot id, not on the calling thread.
                ExecutorServiceFactory.getThreadPool(this.adSlot.getSlotId(), 1).submit(new Runnable() {
                    @Override
                    public final void run() {
                        BLogger.d("UAD_FEED_LOG", "\u4fe1\u606f\u6d41\u7011\u5e03\u6d41\u4e32\u884c\u8bf7\u6c42\u5217\u8868\u957f\u5ea6\uff1a " + FeedWaterfallLoader.this.waterfallList.size());
                        final String str2 = FeedWaterfallLoader.this.waterfallList.get(0).getId();
                        final String str3 = FeedWaterfallLoader.this.waterfallList.get(0).getSi();
                        BLogger.d("UAD_FEED_LOG", "\u7011\u5e03\u6d41\u4fe1\u606f\u6d41\u5e7f\u544a\u4f4d " + FeedWaterfallLoader.this.adSlot.getSlotId() + " \u7528 " + str2 + " \u8865\u4f59");
                        // One slot object is reused for every tier, so the count, sort, switch,
                        // valid time and cpm are overwritten from the current head entry each
                        // time.
                        FeedWaterfallLoader.this.adSlot.setAdCount(1);
                        FeedWaterfallLoader.this.adSlot.setWf_sort(FeedWaterfallLoader.this.waterfallList.get(0).getPos() + "");
                        FeedWaterfallLoader.this.adSlot.setWf_switch("1");
                        FeedWaterfallLoader.this.adSlot.setValid_time(FeedWaterfallLoader.this.waterfallList.get(0).getVt());
                        FeedWaterfallLoader.this.adSlot.setCpm(FeedWaterfallLoader.this.waterfallList.get(0).getCpm());
                        // This must stay after every get(0) above, because removing shifts the
                        // next tier into index 0. With three entries, the third failure consumes
                        // the last one and isBackupExhausted then returns true.
                        FeedWaterfallLoader.this.waterfallList.remove(0);
                        FeedWaterfallLoader feedWaterfallLoader = FeedWaterfallLoader.this;
                        String sdkName = str;
                        feedWaterfallLoader.adSlot.setUnitId(str3);
                        // An id other than gdt, tt or ks starts no load: its entry counts as a
                        // failed tier, so the next one is tried, or the listener hears of it when
                        // none is left.
                        if ("gdt".equals(str2)) {
                            feedWaterfallLoader.adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                            // Only the gdt branch forwards the failing sdk name; the tt and ks
                            // branches pass an empty string.
                            GdtAdLoader.loadExpressFeedAd(feedWaterfallLoader.adSlot, feedWaterfallLoader.feedListener, feedWaterfallLoader, sdkName, feedWaterfallLoader.biddingEnabled);
                        } else if ("tt".equals(str2)) {
                            feedWaterfallLoader.adSlot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                            TTAdLoader.loadFeedAd2(feedWaterfallLoader.adSlot, feedWaterfallLoader.feedListener, feedWaterfallLoader, "", feedWaterfallLoader.biddingEnabled);
                        } else if ("ks".equals(str2)) {
                            feedWaterfallLoader.adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                            KsAdHelper.loadFeedAd(feedWaterfallLoader.adSlot, feedWaterfallLoader.feedListener, feedWaterfallLoader, "", feedWaterfallLoader.biddingEnabled);
                        } else if (!feedWaterfallLoader.isBackupExhausted()) {
                            feedWaterfallLoader.onSdkFailed(sdkName);
                        } else {
                            feedWaterfallLoader.feedListener.onError(60006, "瀑布流不支持的广告源：" + str2);
                        }
                    }
                });
                return;
            }
        }
    }

    @Override
    public final boolean isBackupExhausted() {
        UnionAdSlot unionAdSlot = this.adSlot;
        if (unionAdSlot == null || this.feedListener == null) {
            return true;
        }
        List<AdSetting.Data.As.Wf.So> list = this.waterfallList;
        if (list != null && list.size() != 0) {
            return false;
        }
        return true;
    }

    /**
     * Starts the first load, chosen by a name with the "__sdk__" prefix. It passes null instead of
     * this loader as the callback argument.
     */
    @Override
    public final void onSdkStart(String str, String str2) {
        UnionAdSlot unionAdSlot = this.adSlot;
        if (unionAdSlot != null && this.feedListener != null) {
            BLogger.d("UAD_FEED_LOG", "\u4fe1\u606f\u6d41\u5e7f\u544a\u4f4d " + this.adSlot.getSlotId() + " \u7528 " + str + " \u8865\u4f59");
            this.adSlot.setAdCount(1);
            if ("__sdk__gdt".equals(str)) {
                this.adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                this.adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(this.adSlot.getSlotId(), "gdt"));
                // Slot type 1 uses the list loader; every other type uses the express loader with
                // true.
                if (this.adSlot.getSlotType() == 1) {
                    GdtAdLoader.loadFeedAdList(this.adSlot, this.feedListener, null, "");
                    return;
                } else {
                    GdtAdLoader.loadExpressFeedAd(this.adSlot, this.feedListener, null, "", true);
                    return;
                }
            } else if ("__sdk__ssp".equals(str)) {
                this.adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(this.adSlot.getSlotId(), "ssp"));
                SspAdManager.loadFeedAd3(this.adSlot, this.feedListener, null, str2, true);
            } else {
                this.adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(this.adSlot.getSlotId(), "tt"));
                TTAdLoader.loadFeedAd2(this.adSlot, this.feedListener, null, str2, true);
            }
        }
    }
}
