package com.lannevel.union.sdk.gdt;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.waterfall.BackupAdCallback;

/**
 * 华为激励视频。The Huawei ad SDK is not part of this build, so every request fails over as a
 * network that is not available: to the backup callback while it has entries left, otherwise to
 * the listener with 60006.
 */
public final class HwLoader {

    private HwLoader() {
    }

    public static void loadRewardVideoAd(UnionAdSlot adSlot, UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                         BackupAdCallback callback, String failedSdk, boolean isBuff) {
        if (callback != null && !callback.isBackupExhausted()) {
            callback.onSdkFailed("hw");
        } else if (listener != null) {
            listener.onError(60006, "请求华为激励视频广告错误");
        }
        if (!isBuff) {
            AdReporter.reportRequestError(adSlot == null ? 0L : adSlot.getSlotId(), "hw", 60006, "");
        }
        BLogger.e("UAD_LOG", "请求华为激励视频广告错误60006 上一个：" + failedSdk, true);
    }
}
