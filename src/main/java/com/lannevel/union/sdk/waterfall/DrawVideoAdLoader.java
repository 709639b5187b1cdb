/*
 * Falls back to another ad network when a draw-video load fails. onSdkFailed maps the failed
 * network id to the next key (tt to gdt, gdt to ks, ks and any other id to tt) and passes it to
 * onSdkStart. onSdkStart sets the slot's unit id, plus the app id for gdt, and starts that
 * network's loader with this object as the callback. Every attempt reuses and overwrites the one
 * slot given to the constructor.
 */
package com.lannevel.union.sdk.waterfall;

import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.gdt.GdtAdLoader;
import com.lannevel.union.sdk.gdt.KsAdHelper;
import com.lannevel.union.sdk.gdt.TTAdLoader;

import java.util.List;

public final class DrawVideoAdLoader implements BackupAdCallback {
	private UnionDrawVideoAd.UnionDrawVideoAdListener listener;
	private boolean exhausted;
	private UnionAdSlot slot;
	private int failCount;

	public DrawVideoAdLoader(UnionAdSlot slot, UnionDrawVideoAd.UnionDrawVideoAdListener listener) {
		this.slot = slot;
		this.listener = listener;
	}

	@Override
	public void onSdkFailed(final String sdkId) {
		// The count rises on each failure, and the second failure marks the loader exhausted, yet
		// the backup below still starts. Example: tt fails (count 1, gdt loads), then gdt fails
		// (count 2, exhausted, ks still loads).
		failCount++;
		if (failCount >= 2) {
			exhausted = true;
		}
		// tt is the default, so a null or unknown id also falls back to tt.
		String backupSdk = "__sdk__tt";
		if ("tt".equalsIgnoreCase(sdkId)) {
			backupSdk = "__sdk__gdt";
		} else if ("gdt".equalsIgnoreCase(sdkId)){
			backupSdk = "__sdk__ks";
		} else if ("ks".equalsIgnoreCase(sdkId)){
			backupSdk = "__sdk__tt";
		}
		onSdkStart(backupSdk, sdkId);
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
	 * failedSdk receives the failed network's id when called from onSdkFailed. Only the gdt branch
	 * sets an app id, and ids other than the gdt and ks keys load from tt.
	 */
	@Override
	public void onSdkStart(String sdkId, String failedSdk) {
		// With no slot or listener the call returns quietly, so no load starts and the listener
		// hears nothing.
		if (slot == null || listener == null)
			return;

		Log.d("UAD_LOG", "draw广告位 " + slot.getSlotId() + " 用 " + sdkId + " 补余");
		if ("__sdk__gdt".equals(sdkId)) {
			slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
			slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
			GdtAdLoader.loadDrawVideoAd(slot, this,listener, failedSdk, false);
		} else if ("__sdk__ks".equals(sdkId)) {
			slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ks"));
			KsAdHelper.loadDrawVideoAd(slot, this, listener, failedSdk, false);
		} else {
			slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
			TTAdLoader.loadDrawVideoAd(slot, this,listener, failedSdk, false);
		}
	}
}
