/*
 * Fallback for banner slots: when one network fails, it loads a single banner from the other
 * network, gdt or tt, and passes the same banner listener on. onSdkFailed picks the network and
 * calls onSdkStart, which fills in the slot and starts the load. The other callbacks do nothing
 * here.
 */
package com.lannevel.union.sdk.waterfall;

import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.gdt.GdtAdLoader;
import com.lannevel.union.sdk.gdt.TTAdLoader;

import java.util.List;

public final class BannerBackupLoader implements BackupAdCallback {
  private UnionAdSlot adSlot;
  private boolean backupExhausted;
  private UnionBannerAd.UnionBannerAdListener listener;

  public BannerBackupLoader(UnionAdSlot adSlot, UnionBannerAd.UnionBannerAdListener listener) {
    this.adSlot = adSlot;
    this.listener = listener;
  }


  @Override
  public final void onAdLoaded(Object ad) {
    //do nothing in banner
  }

  @Override
  public final void onSdkFailed(String sdkName) {
    // Set before the retry, so isBackupExhausted reports true from the first failure on and only
    // one backup is tried.
    backupExhausted = true;
    String backupSdk;
    // Only a tt failure switches to gdt; any other name, such as "gdt", falls back to tt.
    if ("tt".equalsIgnoreCase(sdkName)) backupSdk = "__sdk__gdt";
    else backupSdk = "__sdk__tt";

    onSdkStart(backupSdk, sdkName);
  }

  @Override
  public final void onAdDismissed() {
  }

  @Override
  public final void onBackupListReady(List<String> backupList, UnionRewardVideoAd adx) {
  }

  @Override
  public final boolean isBackupExhausted() {
    return backupExhausted;
  }

  @Override
  public final boolean onAdError(int errorCode, String errorMsg) {
    return false;
  }

  @Override
  public final void loadNextSdk(String sdkName) {}

  @Override
  public final void onSdkStart(String backupSdk, String failedSdk) {
    // Without a slot or listener there is nowhere to load into or report to, so nothing happens.
    if (adSlot == null || listener == null) return;
    Log.d("UAD_LOG", "banner广告位 " + adSlot.getSlotId() + " 用 " + backupSdk + " 补余");
    adSlot.setAdCount(1);
    if ("__sdk__gdt".equals(backupSdk)) {
      adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
      adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
      GdtAdLoader.loadBannerAd(adSlot, listener, null, "", false);
    } else {
      adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
      TTAdLoader.loadBannerAd(adSlot, listener, null, failedSdk, false);
    }
  }
}
