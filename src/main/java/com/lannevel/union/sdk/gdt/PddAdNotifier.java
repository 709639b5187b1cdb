package com.lannevel.union.sdk.gdt;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.waterfall.BackupAdCallback;

/**
 * 拼多多广告。The network's SDK is not part of this build: a request fails over as a network that is
 * not available (backup callback first, otherwise the listener with 60006), and a bidding notice
 * is only logged.
 */
public final class PddAdNotifier {

    private PddAdNotifier() {
    }

    public static void loadRewardVideoAd(UnionAdSlot adSlot, UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                         BackupAdCallback callback, String failedSdk, boolean isBuff) {
        if (callback != null && !callback.isBackupExhausted()) {
            callback.onSdkFailed("pdd");
        } else if (listener != null) {
            listener.onError(60006, "请求拼多多激励视频广告错误");
        }
        if (!isBuff) {
            AdReporter.reportRequestError(adSlot == null ? 0L : adSlot.getSlotId(), "pdd", 60006, "");
        }
        BLogger.e("UAD_LOG", "请求拼多多激励视频广告错误60006 上一个：" + failedSdk, true);
    }

    public static void sendLossNotification(long slotId, Object winAd, Object lossAd) {
        BLogger.d("UAD_BIDDING_LOG", "pdd sendLossNotification slotId=" + slotId, true);
    }
}
