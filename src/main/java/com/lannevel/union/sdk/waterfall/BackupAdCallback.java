/*
 * Callbacks through which an ad load reports loading, failure, dismissal and errors to a fallback
 * loader, which then picks and starts the next ad network.
 */
package com.lannevel.union.sdk.waterfall;

import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.util.List;

public interface BackupAdCallback {
  void onAdLoaded(Object ad);
  void onSdkStart(String nextSdk, String currentSdk);
  void onSdkFailed(String sdkName);
  void onAdDismissed();
  void onBackupListReady(List<String> backupList, UnionRewardVideoAd adxAd);
  boolean isBackupExhausted();
  boolean onAdError(int errorCode, String errorMsg);
  void loadNextSdk(String sdkName);
}
