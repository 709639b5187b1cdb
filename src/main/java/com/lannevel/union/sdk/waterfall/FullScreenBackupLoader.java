/*
 * Walks a configured list of backup networks for a full-screen video slot, one entry per failure.
 * The list comes from the ad manager for the slot at construction and shrinks from the front as
 * entries are used. onSdkFailed or loadNextSdk takes the next entry, and loadSdk posts the
 * matching network's load to the main thread with the shared slot and config. A loaded ad reaches
 * the full-screen listener through onAdLoaded, and onAdError passes an error on only once the list
 * is empty.
 */
package com.lannevel.union.sdk.waterfall;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.draw.SplashAdConfig;
import com.lannevel.union.sdk.gdt.GdtAdLoader;
import com.lannevel.union.sdk.gdt.KsAdHelper;
import com.lannevel.union.sdk.gdt.SspAdManager;
import com.lannevel.union.sdk.gdt.TTAdLoader;
import com.lannevel.union.sdk.gdt.VivoAdHelper;

import java.util.List;

public final class FullScreenBackupLoader implements BackupAdCallback {
  /**
   * Shared with every queued load; its app id, unit id and ad count are overwritten before each
   * attempt.
   */
  UnionAdSlot adSlot;
  private int loadCount = 0;
  private Handler handler;
  /**
   * Consumed from index 0; a null or empty list means no backup is left.
   */
  private List<String> backupSdkList;
  SplashAdConfig adParams;

  public FullScreenBackupLoader(UnionAdSlot adSlot, SplashAdConfig adParams, String slotId) {
    this.adSlot = adSlot;
    this.adParams = adParams;
    backupSdkList = AdTool.getAdTool().getAdxManager().getFullScreenBackupSdkList(slotId);
    handler = new Handler(Looper.getMainLooper());
  }

  @Override
  public final void onAdLoaded(Object ad) {
    if (adParams != null && adParams.fullScreenListener != null) {
      adParams.fullScreenListener.onLoad((UnionFullScreenVideoAd) ad);
    }
  }

  @Override
  public final void onSdkStart(String sdkName, String adId) {
  }

  @Override
  public final void onSdkFailed(String sdkName) {
    // Without a slot, config or full-screen listener, no backup is attempted and the list is
    // left untouched.
    if (adParams == null || adSlot == null || adParams.fullScreenListener == null) return;
    if (backupSdkList == null || backupSdkList.size() == 0) return;
    Log.d("UAD_LOG", "config补余列表长度： " + backupSdkList.size());
    String name = backupSdkList.get(0);
    backupSdkList.remove(0);

    // skip the backup entry that names the sdk which just failed
    if ("__sdk__gdt".equalsIgnoreCase(name) && "gdt".equals(sdkName) && backupSdkList.size() > 0) {
      name = backupSdkList.get(0);
      backupSdkList.remove(0);
    } else if ("__sdk__tt".equalsIgnoreCase(name) && "tt".equals(sdkName) && backupSdkList.size() > 0) {
      name = backupSdkList.get(0);
      backupSdkList.remove(0);
    }

    loadCount++;
    Log.d("UAD_LOG", "激励视频广告位 " + adSlot.getSlotId() + " 用 " + name + " 补余");
    // Each backup attempt asks for exactly one ad.
    adSlot.setAdCount(1);
    // Records the failed network's name in the shared config before the load starts.
    adParams.adId = sdkName;
    loadSdk(name);
  }

  private void loadSdk(final String name) {
    if (handler == null) {
      handler = new Handler(Looper.getMainLooper());
    }
    // Loads run on the main thread on a later pass of its message loop, so the caller returns
    // before the network is asked.
    handler.post(new Runnable() {
      @Override
      public void run() {
        if ("__sdk__gdt".equals(name)) {
          adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
          // Unit ids are looked up per slot and network with the full-screen type "fs".
          adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt", "fs"));
          GdtAdLoader.loadFullScreenVideoAd(adSlot, adParams);
        } else if ("__sdk__ssp".equals(name)) {
          adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ssp", "fs"));
          SspAdManager.loadFullScreenVideoAd(adSlot, adParams);
        } else if ("__sdk__ks".equals(name)) {
          adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
          adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ks", "fs"));
          KsAdHelper.loadFullScreenVideoAd2(adSlot, adParams);
        } else if ("__sdk__vv".equals(name)) {
          adSlot.setAppId(AdUnionTool.getAdTool().getAppId("vv"));
          adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "vv", "fs"));
          VivoAdHelper.loadFullScreenAd(adSlot, adParams);
        } else {
          // tt is used for "__sdk__tt" and for any other name
          adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt", "fs"));
          TTAdLoader.loadFullScreenVideoAd3(adSlot, adParams);
        }
      }
    });
  }

  @Override
  public final void onAdDismissed() {
  }

  @Override
  public final void onBackupListReady(List<String> backupList, UnionRewardVideoAd adx) {
  }

  @Override
  public final boolean isBackupExhausted() {
    // Uses the same test as onAdError and loadNextSdk, so a false here means the next onSdkFailed
    // or loadNextSdk call will start a load.
    return adSlot == null || adParams.fullScreenListener == null || backupSdkList == null || backupSdkList.size() == 0;
  }

  @Override
  public final boolean onAdError(int errorCode, String errorMsg) {
    // Reports the error to the full-screen listener and returns true only when no backup can follow.
    // When it returns false, nothing is reported.
    if (adSlot == null || adParams.fullScreenListener == null || backupSdkList == null || backupSdkList.size() == 0) {
      if (adParams.fullScreenListener != null)
      adParams.fullScreenListener.onError(errorCode, errorMsg);
      return true;
    }
    return false;
  }

  @Override
  public final void loadNextSdk(String sdkName) {
    // Unlike onSdkFailed, no entry is skipped here and adParams.adId is not changed.
    if (adSlot == null || adParams.fullScreenListener == null
        || backupSdkList == null || backupSdkList.size() == 0) return;

    // Example: with ["__sdk__ks", "__sdk__tt"], the first call loads ks and the second loads tt,
    // after which isBackupExhausted is true.
    String nextSdkName = backupSdkList.get(0);
    backupSdkList.remove(0);
    loadCount++;
    Log.d("UAD_LOG", "激励视频广告位 " + adSlot.getSlotId() + " 用 " + nextSdkName + " 补余");
    adSlot.setAdCount(1);
    loadSdk(nextSdkName);
  }
}
