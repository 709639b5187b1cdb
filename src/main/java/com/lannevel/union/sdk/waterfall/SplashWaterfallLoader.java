/*
 * Provides a single fallback for splash ads rather than a list. The first failure picks gdt when
 * tt failed and tt otherwise, then starts that load through onSdkStart and flags the instance as
 * exhausted. onSdkStart can also start a vv load when asked by name. Every load gets the stored
 * timeout, a null callback and false as its last argument.
 */
package com.lannevel.union.sdk.waterfall;

import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.gdt.GdtAdLoader;
import com.lannevel.union.sdk.gdt.TTAdLoader;
import com.lannevel.union.sdk.gdt.VivoAdHelper;

import java.util.List;

public final class SplashWaterfallLoader implements BackupAdCallback {
    private UnionAdSlot adSlot;
    private UnionSplashAd.UnionSplashAdListener splashListener;
    /**
     * Passed unchanged to whichever splash loader runs.
     */
    private long timeoutMs;
    /**
     * Starts false and becomes true only in onSdkFailed; it is never reset, so each instance makes
     * one fallback attempt.
     */
    private boolean loadStarted;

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

    public SplashWaterfallLoader(UnionAdSlot adSlot, UnionSplashAd.UnionSplashAdListener splashListener, long timeoutMs) {
        this.adSlot = adSlot;
        this.splashListener = splashListener;
        this.timeoutMs = timeoutMs;
    }

    @Override
    public final void onSdkFailed(String failedSdk) {
        // Set before the load starts, so isBackupExhausted already returns true while the fallback
        // is running.
        this.loadStarted = true;
        // The comparison ignores case. For example, "TT" leads to "__sdk__gdt", while "gdt", "ks"
        // or null lead to "__sdk__tt".
        onSdkStart("tt".equalsIgnoreCase(failedSdk) ? "__sdk__gdt" : "__sdk__tt", failedSdk);
    }

    @Override
    public final boolean isBackupExhausted() {
        return this.loadStarted;
    }

    @Override
    public final void onSdkStart(String backupSdk, String failedSdk) {
        // A null slot or listener makes this a no-op, though onSdkFailed will still have marked
        // the instance exhausted.
        if (this.adSlot != null && this.splashListener != null) {
            Log.d("UAD_LOG", "开屏广告位 " + this.adSlot.getSlotId() + " 用 " + backupSdk + " 补余");
            this.adSlot.setAdCount(1);
            if ("__sdk__gdt".equals(backupSdk)) {
                this.adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                this.adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(this.adSlot.getSlotId(), "gdt"));
                // This branch and the vv branch forward failedSdk and set their own app id; the tt
                // default keeps the slot's existing app id.
                GdtAdLoader.loadSplashAd(this.adSlot, this.splashListener, null, failedSdk, this.timeoutMs, false);
            } else if ("__sdk__vv".equals(backupSdk)) {
                this.adSlot.setAppId(AdUnionTool.getAdTool().getAppId("vv"));
                this.adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(this.adSlot.getSlotId(), "vv"));
                VivoAdHelper.loadSplashAd(this.adSlot, this.splashListener, null, failedSdk, this.timeoutMs, false);
            } else {
                this.adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(this.adSlot.getSlotId(), "tt"));
                TTAdLoader.loadSplashAd(this.adSlot, this.splashListener, null, failedSdk, this.timeoutMs, false);
            }
        }
    }
}
