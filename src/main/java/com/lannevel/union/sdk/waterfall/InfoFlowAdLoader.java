/*
 * Loads one feed ad from a backup network after another fails. onSdkFailed marks the loader
 * exhausted on the first failure, picks gdt when the failed id is tt and tt for any other id, and
 * passes the key to onSdkStart. onSdkStart forces an ad count of 1, sets the unit id and calls
 * that network's loader with the listener. The loaders receive no reference to this object.
 */
package com.lannevel.union.sdk.waterfall;

import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.gdt.GdtAdLoader;
import com.lannevel.union.sdk.gdt.SspAdManager;
import com.lannevel.union.sdk.gdt.TTAdLoader;

import java.util.List;

public final class InfoFlowAdLoader implements BackupAdCallback {
	private UnionFeedAd.UnionFeedAdListener listener;
	private UnionAdSlot slot;
	private boolean exhausted;

	public InfoFlowAdLoader(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener) {
		this.slot = slot;
		this.listener = listener;
	}

	@Override
	public void onSdkFailed(final String sdkId) {
		// This is set before the backup starts, so isBackupExhausted is already true while the
		// single fallback runs.
		exhausted = true;
		String backupSdk="__sdk__tt";
		if ("tt".equalsIgnoreCase(sdkId)){
			backupSdk="__sdk__gdt";
		}
		onSdkStart(backupSdk,sdkId);
	}

	@Override
	public void onAdLoaded(final Object ad) {
	}

	@Override
	public boolean onAdError(final int code, final String message) {
		return false;
	}

	@Override
	public void onAdDismissed() {

	}

	@Override
	public boolean isBackupExhausted() {
		return exhausted;
	}

	@Override
	public void loadNextSdk(String lastSdkId) {

	}

	@Override
	public void onBackupListReady(List<String> sdkIds, UnionRewardVideoAd unionRewardVideoAd) {

	}

	/**
	 * failedSdk receives the failed network's id when called from onSdkFailed. Ids other than the
	 * gdt and ssp keys load from tt, and only the gdt branch sets an app id.
	 */
	@Override
	public void onSdkStart(String sdkId, String failedSdk) {
		if (slot == null || listener == null)
			return;

		Log.d("UAD_LOG", "信息流广告位 " + slot.getSlotId() + " 用 " + sdkId + " 补余");

		slot.setAdCount(1);
		if ("__sdk__gdt".equals(sdkId)) {
			slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
			slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
			// Slot type 1 requests a feed ad list, and any other type requests an express feed ad.
			// Unlike the ssp and tt branches, the gdt calls pass an empty string instead of
			// failedSdk.
			if (slot.getSlotType() == 1) {
				GdtAdLoader.loadFeedAdList(slot, listener, null, "");
			} else {
				GdtAdLoader.loadExpressFeedAd(slot, listener, null, "", false);
			}
		} else if ("__sdk__ssp".equals(sdkId)) {
			slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ssp"));
			SspAdManager.loadFeedAd3(slot, listener, null, failedSdk, false);
		} else {
			slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
			TTAdLoader.loadFeedAd2(slot, listener, null, failedSdk, false);
		}
	}
}
