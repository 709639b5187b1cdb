/*
 * Steps through backup ad networks for a rewarded video slot after a load fails. The list starts
 * as the slot's configured backups and can be replaced by onBackupListReady, which also keeps a
 * ready ad for "priority_ad" entries. onSdkFailed and loadNextSdk take entries from the front,
 * while onSdkStart loads a named network directly. All three go through loadSdk, which records the
 * previous network in the shared config and posts the load to the main thread. The hw, pdd and adx
 * loads get this object as their callback, so their failures can drive the next step.
 */
package com.lannevel.union.sdk.waterfall;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.draw.SplashAdConfig;
import com.lannevel.union.sdk.gdt.GdtAdLoader;
import com.lannevel.union.sdk.gdt.HwLoader;
import com.lannevel.union.sdk.gdt.KsAdHelper;
import com.lannevel.union.sdk.gdt.OpAdNotifier;
import com.lannevel.union.sdk.gdt.PddAdNotifier;
import com.lannevel.union.sdk.gdt.SspAdManager;
import com.lannevel.union.sdk.gdt.TTAdLoader;
import com.lannevel.union.sdk.gdt.UnionAdLoader;
import com.lannevel.union.sdk.gdt.VivoAdHelper;

import java.util.List;

public final class RewardBackupLoader implements BackupAdCallback {
  UnionAdSlot adSlot;
  private int loadCount = 0;
  private Handler handler;
  private List<String> backupSdkList;
  SplashAdConfig adParams;
  /**
   * Ad handed over by onBackupListReady; a "priority_ad" entry shows it instead of requesting a
   * new one.
   */
  UnionRewardVideoAd rewardAd;

  public RewardBackupLoader(UnionAdSlot adSlot, SplashAdConfig adParams, String slotId) {
    this.adParams = adParams;
    this.adSlot = adSlot;
    backupSdkList = AdTool.getAdTool().getAdxManager().getBackupSdkList(slotId);
    handler = new Handler(Looper.getMainLooper());
  }

  @Override
  public final void onAdLoaded(Object ad) {
    if (adParams != null && adParams.rewardListener != null) {
      adParams.rewardListener.onLoad((UnionRewardVideoAd) ad);
    }
  }

  @Override
  public final void onSdkStart(String sdkName, String adId) {
    // an ADX placeholder names the network to load
    if (adSlot == null || adParams.rewardListener == null) return;
    // The second argument becomes oldName in loadSdk, so it is written to adParams.adId.
    loadSdk(sdkName, adId);
  }

  @Override
  public final void onSdkFailed(String sdkName) {
    // Unlike onSdkStart, this stops at a missing or empty list without reporting anything.
    if (adSlot == null || adParams.rewardListener == null) return;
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
    adSlot.setAdCount(1);
    // The failed sdk name goes on as oldName. loadSdk stores it in adParams.adId and hands it to
    // the hw and pdd loaders.
    loadSdk(name, sdkName);
  }

  private void loadSdk(final String name, final String oldName) {
    if (handler == null) {
      handler = new Handler(Looper.getMainLooper());
    }
    // The previous network's name is stored here for every branch, including the ones that also
    // receive oldName as an argument.
    adParams.adId = oldName;
    // isBuff is cleared before the post, so it is already false while the next load waits in the
    // queue.
    adParams.isBuff = false;
    handler.post(new Runnable() {
      @Override
      public void run() {
        if ("__sdk__gdt".equals(name)) {
          adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
          adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt", "rw"));
          // Only the gdt branch also sets a slot type from the ad manager.
          adSlot.setSlotType(AdTool.getAdTool().getAdxManager().getSlotType(adSlot.getSlotId(),"gdt"));
          GdtAdLoader.loadRewardVideoAd(adSlot, adParams);
        } else if ("__sdk__ssp".equals(name)) {
          adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ssp", "rw"));
          SspAdManager.loadRewardVideoAd(adSlot, adParams);
        } else if ("__sdk__ks".equals(name)) {
          adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
          adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ks", "rw"));
          KsAdHelper.loadRewardVideoAd2(adSlot, adParams);
        } else if ("__sdk__vv".equals(name)) {
          adSlot.setAppId(AdUnionTool.getAdTool().getAppId("vv"));
          adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "vv", "rw"));
          VivoAdHelper.loadRewardVideoAd(adSlot, adParams);
        } else if ("__sdk__op".equals(name)) {
          adSlot.setAppId(AdUnionTool.getAdTool().getAppId("op"));
          adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "op", "rw"));
          OpAdNotifier.loadRewardVideoAd(adSlot, adParams);
        } else if ("__sdk__hw".equals(name)) {
          adSlot.setAppId(AdUnionTool.getAdTool().getAppId("hw"));
          adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "hw", "rw"));
          // hw, pdd and the adx request get this loader as their callback, so their outcomes come
          // back into this class rather than through the reward listener alone.
          HwLoader.loadRewardVideoAd(adSlot, adParams.rewardListener, RewardBackupLoader.this, oldName, false);
        } else if ("__sdk__pdd".equals(name)) {
          adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "pdd", "rw"));
          PddAdNotifier.loadRewardVideoAd(adSlot, adParams.rewardListener, RewardBackupLoader.this, oldName, false);
        } else if ("priority_ad".equalsIgnoreCase(name)) {
          if (rewardAd != null) {
            Log.d("UAD_LOG", "自售补余直接显示");
            adParams.rewardListener.onLoad(rewardAd);
          } else {
            UnionAdLoader.loadRewardVideo(adSlot, "adx", adParams.rewardListener, RewardBackupLoader.this, false);
          }
        } else {
          // tt is used for "__sdk__tt" and for any other name
          adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt", "rw"));
          TTAdLoader.loadRewardVideoAd3(adSlot, adParams);
        }
      }
    });
  }

  @Override
  public final void onAdDismissed() {
  }

  @Override
  public final void onBackupListReady(List<String> backupList, UnionRewardVideoAd adx) {
    // A null list is replaced by the passed list itself, so later removals change the caller's
    // list; otherwise the contents are copied in and the same list object is kept.
    if (backupSdkList == null) backupSdkList = backupList;
    else {
      backupSdkList.clear();
      backupSdkList.addAll(backupList);
    }
    List<String> notSupportList = AdTool.getAdTool().getAdxManager().getNotSupportSdkList();
    if (notSupportList != null && notSupportList.size() > 0
        && backupSdkList != null && backupSdkList.size() > 0) {
      // Drops every entry equal to a name the ad manager marks unsupported, e.g. ["__sdk__hw",
      // "__sdk__ks"] minus ["__sdk__hw"] leaves ["__sdk__ks"].
      backupSdkList.removeAll(notSupportList);
      Log.d("UAD_LOG", "自售补余列表长度： " + backupSdkList.size());
    }

    rewardAd = adx;
  }

  @Override
  public final boolean isBackupExhausted() {
    // True when no slot, reward listener or entry is left; the same test gates onAdError and
    // loadNextSdk.
    return adSlot == null || adParams.rewardListener == null || backupSdkList == null || backupSdkList.size() == 0;
  }

  @Override
  public final boolean onAdError(int errorCode, String errorMsg) {
    // Returning true tells the caller the error is final and has already gone to the reward
    // listener.
    if (adSlot == null || adParams.rewardListener == null || backupSdkList == null || backupSdkList.size() == 0) {
      if (adParams.rewardListener != null)
      adParams.rewardListener.onError(errorCode, errorMsg);
      return true;
    }
    return false;
  }

  @Override
  public final void loadNextSdk(String sdkName) {
    // No entry is skipped here, but oldName still reaches loadSdk and so updates adParams.adId.
    if (adSlot == null || adParams.rewardListener == null || backupSdkList == null || backupSdkList.size() == 0)
      return;

    // Takes the head entry as is, even when it names the network in sdkName.
    String nextSdkName = backupSdkList.get(0);
    backupSdkList.remove(0);
    loadCount++;
    Log.d("UAD_LOG", "激励视频广告位 " + adSlot.getSlotId() + " 用 " + nextSdkName + " 补余");
    adSlot.setAdCount(1);
    loadSdk(nextSdkName, sdkName);
  }
}
