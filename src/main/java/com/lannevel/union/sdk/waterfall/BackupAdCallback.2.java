package com.lannevel.union.sdk.waterfall;

import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.util.List;

/**
 * Callbacks through which each ad network's outcome moves a waterfall to its next source.
 */
public interface BackupAdCallback {
	void onSdkStart(String sdkId, String slotId);
	void onSdkFailed(String sdkId);
	void onAdLoaded(Object ad);
	boolean onAdError(int code, String message);
	void onAdDismissed();
	void loadNextSdk(String lastSdkId);
	void onBackupListReady(List<String> sdkIds, UnionRewardVideoAd unionRewardVideoAd);
	boolean isBackupExhausted();
}
