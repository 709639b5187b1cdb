package com.lannevel.union.sdk.gdt;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.draw.SplashAdConfig;
import com.lannevel.union.sdk.report.AdReporter;

/**
 * Noah广告。The network's SDK is not part of this build: a request fails over as a network that is
 * not available (the config's backup callback first, otherwise its listener with 60006), and bidding
 * notices are only logged.
 */
public final class NoahAdNotifier {

    private NoahAdNotifier() {
    }

    public static void loadRewardVideoAd(UnionAdSlot adSlot, SplashAdConfig config) {
        if (config == null) {
            return;
        }
        if (config.slot != null && !config.slot.isBackupExhausted()) {
            config.slot.onSdkFailed("noah");
        } else if (config.rewardListener != null) {
            config.rewardListener.onError(60006, "请求Noah激励视频广告错误");
        }
        if (!config.isBuff) {
            AdReporter.reportRequestError(adSlot == null ? 0L : adSlot.getSlotId(), "noah", 60006, "");
        }
        BLogger.e("UAD_LOG", "请求Noah激励视频广告错误60006", true);
    }

    public static void sendWinNotification(long slotId, Object winAd, Object lossAd) {
        BLogger.d("UAD_BIDDING_LOG", "noah sendWinNotification slotId=" + slotId, true);
    }

    public static void sendLossNotification(long slotId, Object winAd, Object lossAd) {
        BLogger.d("UAD_BIDDING_LOG", "noah sendLossNotification slotId=" + slotId, true);
    }
}
