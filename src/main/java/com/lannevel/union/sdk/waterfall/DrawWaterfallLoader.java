/*
 * Walks a waterfall of draw-video ad sources one tier at a time. On each onSdkFailed call, the
 * head entry is read, copied into the shared UnionAdSlot and removed on the calling thread. Only
 * the loader call is posted to the main looper. Ids gdt, tt and ks start a load with this object
 * as the callback, so a later failure returns here. Any other id skips to the next tier, or ends
 * with error 60006 when none is left. onSdkStart starts a one-off backup load with no callback.
 */
package com.lannevel.union.sdk.waterfall;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.gdt.GdtAdLoader;
import com.lannevel.union.sdk.gdt.KsAdHelper;
import com.lannevel.union.sdk.gdt.TTAdLoader;

import java.util.List;

public final class DrawWaterfallLoader implements BackupAdCallback {
    UnionAdSlot adSlot;
    UnionDrawVideoAd.UnionDrawVideoAdListener drawListener;
    /**
     * The caller's list is stored as is and shrinks by one entry per accepted failure. Its size is
     * what isBackupExhausted tests.
     */
    private List<AdSetting.Data.As.Wf.So> waterfallList;
    /**
     * Set to true in the constructor and forwarded unchanged to each waterfall load.
     */
    boolean loadEnabled;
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

    public DrawWaterfallLoader(UnionAdSlot adSlot, List<AdSetting.Data.As.Wf.So> waterfallList, UnionDrawVideoAd.UnionDrawVideoAdListener drawListener) {
        this.adSlot = adSlot;
        this.drawListener = drawListener;
        this.waterfallList = waterfallList;
        this.loadEnabled = true;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void onSdkFailed(final String failedSdk) {
        // A null slot or listener, or an empty list, makes this a silent no-op.
        if (this.adSlot != null && this.drawListener != null) {
            if (this.waterfallList != null && this.waterfallList.size() != 0) {
                BLogger.d("UAD_LOG", "draw瀑布流串行请求列表长度： " + this.waterfallList.size());
                final String sdkId = this.waterfallList.get(0).getId();
                final String unitId = this.waterfallList.get(0).getSi();
                BLogger.d("UAD_LOG", "瀑布流draw广告位 " + unitId + " 用 " + sdkId + " 补余");
                // These slot values are written immediately, before the posted load runs. Two
                // failures in quick succession would therefore each overwrite them before either
                // load starts.
                this.adSlot.setWf_sort(this.waterfallList.get(0).getPos() + "");
                this.adSlot.setWf_switch("1");
                this.adSlot.setValid_time(this.waterfallList.get(0).getVt());
                this.adSlot.setCpm(this.waterfallList.get(0).getCpm());
                // Must follow the get(0) reads above. sdkId and unitId are captured first because the
                // posted task runs after removal.
                this.waterfallList.remove(0);
                if (this.mainHandler == null) {
                    this.mainHandler = new Handler(Looper.getMainLooper());
                }
                // The load call runs on the main thread, after this method has already returned.
                this.mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        DrawWaterfallLoader.this.adSlot.setUnitId(unitId);
                        if ("gdt".equals(sdkId)) {
                            // Draw loaders take the callback before the listener. gdt and tt
                            // forward the failing sdk name, ks passes an empty string, and any
                            // other id counts as a failed tier (see below).
                            GdtAdLoader.loadDrawVideoAd(adSlot, DrawWaterfallLoader.this, drawListener, failedSdk, loadEnabled);
                        } else if ("tt".equals(sdkId)) {
                            TTAdLoader.loadDrawVideoAd(adSlot, DrawWaterfallLoader.this, drawListener, failedSdk, loadEnabled);
                        } else if ("ks".equals(sdkId)) {
                            KsAdHelper.loadDrawVideoAd(adSlot, DrawWaterfallLoader.this, drawListener, "", loadEnabled);
                        } else if (!isBackupExhausted()) {
                            // an id this waterfall cannot load: the next tier is tried
                            onSdkFailed(failedSdk);
                        } else {
                            // Reached only when the unknown id was the last entry. For example,
                            // with a list holding one unknown id, the entry is removed,
                            // isBackupExhausted returns true, and the listener receives 60006 with
                            // that id appended.
                            DrawWaterfallLoader.this.drawListener.onError(60006, "瀑布流不支持的广告源：" + sdkId);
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
        if (this.adSlot == null || this.drawListener == null) {
            return true;
        }
        if (this.waterfallList != null && this.waterfallList.size() != 0) {
            return false;
        }
        return true;
    }

    @Override
    public final void onSdkStart(String backupSdk, String failedSdk) {
        if (this.adSlot != null && this.drawListener != null) {
            BLogger.d("UAD_LOG", "draw广告位 " + this.adSlot.getSlotId() + " 用 " + backupSdk + " 补余");
            // Only the exact names "__sdk__gdt" and "__sdk__ks" are matched; any other value, null
            // included, falls to tt.
            if ("__sdk__gdt".equals(backupSdk)) {
                this.adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                this.adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(this.adSlot.getSlotId(), "gdt"));
                // Backup loads get a null callback, so their failure is not routed back into this
                // waterfall. Only the tt branch forwards failedSdk.
                GdtAdLoader.loadDrawVideoAd(this.adSlot, null, this.drawListener, "", true);
            } else if ("__sdk__ks".equals(backupSdk)) {
                this.adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(this.adSlot.getSlotId(), "ks"));
                KsAdHelper.loadDrawVideoAd(this.adSlot, null, this.drawListener, "", true);
            } else {
                this.adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(this.adSlot.getSlotId(), "tt"));
                TTAdLoader.loadDrawVideoAd(this.adSlot, null, this.drawListener, failedSdk, true);
            }
        }
    }
}
