/*
 * Wraps the vivo ad SDK: it initializes it once, loads splash, reward-video and full-screen
 * interstitial ads, and adapts each SDK callback into the union ad objects, reporting calls and
 * listener callbacks. Each load method builds an AdInfo when the SDK reports the ad ready, fills
 * its price either from the SDK bid or from the slot's configured cpm, and hands the wrapped ad to
 * the waterfall slot or to the caller's listener. Load failures go to a backup callback or slot
 * first and to the listener only when no backup takes them. The bidding methods later tell the SDK
 * whether a loaded ad won or lost. Static state covers the init flag, the last show time and
 * install listeners keyed by package name.
 */
package com.lannevel.union.sdk.gdt;

import android.app.Activity;
import android.app.Application;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.adcache.AdCacheSelector;
import com.lannevel.union.sdk.adcache.AdPlayTracker;
import com.lannevel.union.sdk.draw.AdInfo;
import com.lannevel.union.sdk.draw.FullScreenVideoAdImpl;
import com.lannevel.union.sdk.draw.RewardVideoAdImpl;
import com.lannevel.union.sdk.draw.SplashAdConfig;
import com.lannevel.union.sdk.draw.SplashAdImpl;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.lannevel.union.sdk.waterfall.BackupAdCallback;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.model.VCustomController;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;

import java.util.WeakHashMap;

/**
 * All members are static, and the class has no instance state.
 */
public final class VivoAdHelper {
    /**
     * Set in onAdShow by both reward and full-screen ads and read in their onAdClose, so a play
     * duration is measured from whichever of those ads showed most recently.
     */
    private static long lastShowTime;
    /**
     * Package name to AdInfo, filled when a download-type reward or full-screen ad is clicked;
     * null until the first add.
     */
    public static WeakHashMap<String, AdInfo> installListeners;

    /**
     * Set by both the success and failure init callbacks, so it means the SDK has answered, not
     * that it succeeded; loadRewardVideoAd refuses to load while it is false.
     */
    private static boolean sdkInited;

    /**
     * Ignores an empty package name or a null AdInfo; adding the same package again replaces the
     * earlier AdInfo.
     */
    public static void addInstallListener(String pkgName, AdInfo adInfo) {
        if (TextUtils.isEmpty(pkgName) || adInfo == null) {
            return;
        }
        // Created lazily here, so readers elsewhere must handle a null map.
        if (installListeners == null) {
            installListeners = new WeakHashMap<>();
        }
        BLogger.d("UAD_LOG", "添加进Vivo安装监听队列 " + pkgName);
        installListeners.put(pkgName, adInfo);
    }

    /**
     * Does nothing for an empty appId or once sdkInited is set; any exception thrown while
     * building the config or starting init is logged and swallowed, leaving sdkInited false so a
     * later call may try again.
     */
    public static void initSdk(Application application, String appId, boolean isDebug) {
        try {
            if (TextUtils.isEmpty(appId)) {
                return;
            }
            if (sdkInited) {
                return;
            }
            // Read once here and captured by the controller below, so a permission change made
            // after init is not seen by the SDK's later queries.
            boolean isCanUsePersonalInfo = !AdTool.getAdTool().getAdxManager().isForbidPerm();
            // The controller always denies phone-state access, always supplies the IMEI from
            // GlobalConfig, and grants location, wifi state, app list and IMSI only when
            // permissions are not forbidden.
            VAdConfig config = new VAdConfig.Builder()
                    .setMediaId(appId)
                    .setDebug(isDebug)
                    .setCustomController(new VCustomController() {

                        @Override
                        public String getImei() {
                            return GlobalConfig.getImei(); // 在此返回权限内容
                        }

                        @Override
                        public boolean isCanUseLocation() {
                            return isCanUsePersonalInfo;
                        }

                        @Override
                        public boolean isCanUsePhoneState() {
                            return false;
                        }

                        @Override
                        public boolean isCanUseWifiState() {
                            return isCanUsePersonalInfo;
                        }

                        @Override
                        public boolean isCanUseApplist() {
                            return isCanUsePersonalInfo;
                        }

                        @Override
                        public boolean isCanUseImsi() {
                            return isCanUsePersonalInfo;
                        }
                    })
                    .build();

            // Both callbacks report the init outcome under the "vv" source tag, with 1 for success
            // and 0 for failure.
            VivoAdManager.getInstance().init(application, config, new VInitCallback() {
                @Override
                public void suceess() {
                    sdkInited = true;
                    AdReporter.reportSdkInit("vv", 1, "");
                    BLogger.d("UAD_LOG", "Vivo SDK初始化成功", true);
                }

                @Override
                public void failed(VivoAdError adError) {
                    // Marked as inited even on failure, so initSdk will not retry after a reported
                    // failure.
                    sdkInited = true;
                    // The reported message is "code:msg", or empty when the SDK error carries no
                    // message.
                    String message = adError.getMsg() == null ? "" : adError.getCode() + ":" + adError.getMsg();
                    AdReporter.reportSdkInit("vv", 0, message);
                    BLogger.d("UAD_LOG", "Vivo SDK初始化失败：" + adError.toString(), true);
                }
            });
        } catch (Exception e) {
            BLogger.e("UAD_LOG", "VivoSDK初始化失败", true);
            e.printStackTrace();
        }
    }

    /**
     * Loads a vivo splash ad for adSlot and delivers a SplashAdImpl to splashListener on success.
     * On failure the backupCallback gets the chance to move on to another source first; the
     * listener sees the error only when there is no backup or it is exhausted. The uniqueKey
     * becomes the ad id, timeout is the SDK fetch timeout, and newCache only decides whether a
     * load failure is reported.
     */
    public static void loadSplashAd(final UnionAdSlot adSlot, final UnionSplashAd.UnionSplashAdListener splashListener, BackupAdCallback backupCallback, String uniqueKey, long timeout, final boolean newCache) {
        // A null slot fails at once with code 60001, reported with slot id 0.
        if (adSlot == null) {
            if (splashListener != null) {
                splashListener.onError(60001, "请求vivo开屏广告错误");
            }
            AdReporter.reportRequestError(adSlot == null ? 0L : adSlot.getSlotId(), "vv", 60001, "");
            BLogger.e("UAD_LOG", "请求vivo开屏广告错误 60001", true);
            return;
        }

        AdReporter.reportSplashRequest(adSlot, "vv");
        BLogger.d("UAD_LOG", "请求vivo开屏广告 unitId=" + adSlot.getUnitId() + " timeout=" + timeout);

        // The wrapper is created before the SDK ad because the listener below closes over it; the
        // SDK ad is attached to it only after construction, just before loadAd.
        final SplashAdImpl splashAd = new SplashAdImpl("vv");
        AdParams.Builder builder = new AdParams.Builder(adSlot.getUnitId());
        // Splash orientation and the fetch timeout go into AdParams; the timeout is passed as an
        // int.
        builder.setSplashOrientation(1);
        builder.setFetchTimeout((int) timeout);
        // The ad is created against the current activity that is not itself an ad activity, as
        // given by UnionActivityUtils.
        UnifiedVivoSplashAd vivoSplashAd = new UnifiedVivoSplashAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), new UnifiedVivoSplashAdListener() {
            // Per-load listener state; winReported makes the download-click report and install
            // registration happen at most once per ad.
            private long createTime = System.currentTimeMillis();
            private boolean winReported;

            @Override
            public void onAdReady(View view) {
                // The SDK's view is stored on the wrapper before the AdInfo is built, so the host
                // can place the view once onLoad arrives.
                splashAd.setVivoSplashAdView(view);
                final AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), splashAd.getVivoSplashAd());
                adInfo.adId = uniqueKey;
                try {
                    String cpm;

                    // With wf_switch "2" the SDK bid price is used, in the SDK's price units
                    // divided by 100; for example a price of 1234 gives cpm "12.34". Any other
                    // switch value uses the slot's configured cpm.
                    if ("2".equals(adSlot.getWf_switch())) {
                        adInfo.bidEcpm = splashAd.getVivoSplashAd().getPrice();
                        adInfo.priceLevel = splashAd.getVivoSplashAd().getPriceLevel();

                        // The replace turns a locale decimal comma into a dot, so the cpm string
                        // always parses with Double.parseDouble in the bidding code.
                        cpm = String.format("%.2f", splashAd.getVivoSplashAd().getPrice() / 100f).replace(",", ".");
                    } else {
                        cpm = adSlot.getCpm();
                    }

                    // If reading the price throws, the catch leaves cpm unset and the load still
                    // proceeds.
                    adInfo.cpm = cpm;
                } catch (Exception e) {
                }
                adInfo.wfSort = adSlot.getWf_sort();
                adInfo.wfSwitch = adSlot.getWf_switch();
                adInfo.appInfo = adSlot.getAppInfo();
                adInfo.webInfo = adSlot.getWebInfo();
                adInfo.unitId = adSlot.getUnitId();
                adInfo.validTime = adSlot.getValid_time();
                // Load latency is measured from the slot's fetch start, sent once in the loaded
                // report and then cleared to 0, so later reports that reuse this AdInfo carry no
                // fetch cost.
                adInfo.fetchCost = System.currentTimeMillis() - adSlot.getStartFetchTime();

                splashAd.setAdInfo(adInfo);
                AdReporter.reportLoaded(adInfo);
                adInfo.fetchCost = 0L;

                // onLoad is called only after setAdInfo, so the listener always sees a wrapper
                // that already has its AdInfo.
                if (splashListener != null) {
                    splashListener.onLoad(splashAd);
                }
                BLogger.d("UAD_LOG", ("2".equals(adInfo.wfSwitch) ? "请求VV bidding开屏广告成功 cpm=" : "请求VV开屏广告成功 cpm=") + adInfo.cpm);
            }

            // The host's interaction listener is notified before the click is reported.
            @Override
            public void onAdClick() {
                if (splashAd.getInteractionListener() != null) {
                    splashAd.getInteractionListener().onAdClick(null);
                }
                AdReporter.reportClick(splashAd.getAdInfo());

                // Only ads flagged needsWinReport report a download click and register for install
                // tracking, and only on the first click; this path registers through GdtAdLoader
                // instead of addInstallListener.
                if (splashAd.getAdInfo() != null && splashAd.getAdInfo().needsWinReport && !winReported) {
                    AdReporter.reportDownloadClick(splashAd.getAdInfo());
                    GdtAdLoader.registerInstallListener(splashAd.getAdInfo().packageName, splashAd.getAdInfo());
                    winReported = true;
                }
            }

            // Show, skip and time-over each forward to the interaction listener when one is set,
            // and each is reported with the ad's AdInfo, which stays null if onAdReady never ran.
            @Override
            public void onAdShow() {
                if (splashAd.getInteractionListener() != null) {
                    splashAd.getInteractionListener().onAdShow(null);
                }
                AdReporter.reportShow(splashAd.getAdInfo());
            }

            @Override
            public void onAdSkip() {
                AdReporter.reportSkip(splashAd.getAdInfo());
                if (splashAd.getInteractionListener() != null) {
                    splashAd.getInteractionListener().onAdSkip();
                }
            }

            @Override
            public void onAdTimeOver() {
                AdReporter.reportTimeOver(splashAd.getAdInfo());
                if (splashAd.getInteractionListener() != null) {
                    splashAd.getInteractionListener().onAdTimeOver();
                }
            }

            // With newCache the failure is only logged; otherwise it is also reported as a load
            // failure with a "code:msg" message.
            @Override
            public void onAdFailed(VivoAdError adError) {
                if (newCache) {
                    String message = adError.getCode() + ":" + adError.getMsg();
                } else {
                    AdReporter.reportLoadFailed(adSlot, "vv", adError.getCode() + ":" + adError.getMsg());
                }

                BLogger.e("UAD_LOG", "请求VV开屏广告失败 " + adError.getCode() + " : " + adError.getMsg(), true);

                // The backup callback takes precedence: the listener's onError fires only when
                // there is no backup callback or its backups are exhausted.
                if (backupCallback != null && !backupCallback.isBackupExhausted()) {
                    backupCallback.onSdkFailed("vv");
                } else if (splashListener != null) {
                    splashListener.onError(adError.getCode(), "请求VV开屏广告失败 " + adError.getMsg());
                }
            }
        }, builder.build());
        // The SDK ad must be attached before loadAd, because onAdReady reads its price back
        // through the wrapper.
        splashAd.setVivoSplashAd(vivoSplashAd);
        vivoSplashAd.loadAd();
    }

    /**
     * Returns silently when config is null. Buffer loads (isBuff) deliver to config.slot, and
     * normal loads deliver to config.rewardListener.
     */
    public static void loadRewardVideoAd(UnionAdSlot adSlot, final SplashAdConfig config) {
        // A missing slot or an SDK that has not answered init fails before any request; the
        // config's backup slot is told first unless exhausted, otherwise the reward listener gets
        // code 60006.
        if (config == null) {
            return;
        }
        if (adSlot == null || !sdkInited) {
            if (config.slot != null && !config.slot.isBackupExhausted()) {
                config.slot.onSdkFailed("vv");
            } else if (config.rewardListener != null) {
                config.rewardListener.onError(60006, "请求vivo激励视频广告错误");
            }

            // Buffer loads send no request-error report; normal loads report 60001 when the SDK is
            // inited (so the slot was null) and 60006 when it is not.
            if (config.isBuff) {
                if (adSlot != null) {
                    adSlot.getSlotId();
                }
            } else {
                AdReporter.reportRequestError(adSlot == null ? 0L : adSlot.getSlotId(), "vv", sdkInited ? 60001 : 60006, "");
            }

            BLogger.e("UAD_LOG", "请求vivo激励视频广告错误60006", true);
            return;
        }
        // One ad is requested per load.
        adSlot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求vivo激励视频广告 unitId=" + adSlot.getUnitId(), !config.isBuff);

        // A buffer load whose unit is already cached makes no request and ends the slot's attempt
        // through onAdDismissed.
        if (config.isBuff && AdCacheSelector.hasCachedUnit(adSlot.getUnitId())) {
            if (config.slot != null) {
                config.slot.onAdDismissed();
            }
            return;
        }

        AdParams adParams = new AdParams.Builder(adSlot.getUnitId()).build();
        // The request report notes whether it is a buffer load.
        AdReporter.reportVideoRequest(adSlot, "vv", config.isBuff);
        final RewardVideoAdImpl rewardAd = new RewardVideoAdImpl("vv");
        // The listener reads rewardAd.vivoAd, which is assigned just before loadAd below, so it is
        // set by the time any SDK callback arrives.
        UnifiedVivoRewardVideoAd vivoAd = new UnifiedVivoRewardVideoAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), adParams, new UnifiedVivoRewardVideoAdListener() {
            private boolean winReported;

            @Override
            public void onAdReady() {
                // Builds the AdInfo from the slot, tagging scene and source and taking the ad id
                // from the config.
                AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), rewardAd.vivoAd);
                adInfo.scene = String.valueOf(adSlot.getScene());
                adInfo.source = "vv";
                adInfo.adId = config.adId;
                adInfo.appInfo = adSlot.getAppInfo();
                adInfo.webInfo = adSlot.getWebInfo();
                String cpm = "";
                try {
                    // Both wf_switch "2" and "3" take the SDK bid; priceLevel here holds the raw
                    // price as text, whereas the splash path uses the SDK's price level.
                    if ("2".equals(adSlot.getWf_switch()) || "3".equals(adSlot.getWf_switch())) {
                        adInfo.bidEcpm = rewardAd.vivoAd.getPrice();
                        adInfo.priceLevel = rewardAd.vivoAd.getPrice() + "";
                        cpm = String.format("%.2f", rewardAd.vivoAd.getPrice() / 100f).replace(",", ".");
                    } else {
                        cpm = adSlot.getCpm();
                    }
                    adInfo.cpm = cpm;
                } catch (Exception e) {
                }
                adInfo.wfSwitch = adSlot.getWf_switch();
                adInfo.wfSort = adSlot.getWf_sort();
                adInfo.validTime = adSlot.getValid_time();
                // Fetch cost and retry counts are copied from the slot; fetch cost is cleared to 0
                // again after the loaded report.
                adInfo.fetchCost = System.currentTimeMillis() - adSlot.getStartFetchTime();
                adInfo.reqCount = adSlot.getReq_count();
                adInfo.rtyCount = adSlot.getRty_cn();
                adInfo.isForce = adSlot.isIs_force();
                rewardAd.setAdInfo(adInfo);
                AdReporter.reportLoaded(adInfo);
                adInfo.fetchCost = 0L;

                // A fill is reported only for normal loads, never for buffer loads.
                if (!config.isBuff) {
                    AdReporter.reportFill(adInfo);
                }
                BLogger.d("UAD_LOG", "请求vivo激励视频广告成功", !config.isBuff);

                // A buffer load with a slot hands the ad to that slot; otherwise the reward
                // listener receives it, even for a buffer load with no slot.
                if (config.slot != null && config.isBuff) {
                    config.slot.onAdLoaded(rewardAd);
                } else if (config.rewardListener != null) {
                    config.rewardListener.onLoad(rewardAd);
                }
            }

            // Failures are logged and reported only for normal loads; buffer failures stay silent
            // in reports.
            @Override
            public void onAdFailed(VivoAdError adError) {
                BLogger.e("UAD_LOG", "请求vivo激励视频广告失败 " + adError.getCode() + "-" + adError.getMsg(), !config.isBuff);

                if (config.isBuff) {
                    String message = adError.getCode() + "-" + adError.getMsg();
                } else {
                    AdReporter.reportLoadFailed(adSlot, "vv", adError.getCode() + "-" + adError.getMsg());
                }

                // When a slot is present and its onAdError returns false, the slot is told to move
                // on to the next source; the reward listener is used only when there is no slot.
                if (config.slot != null) {
                    if (!config.slot.onAdError(adError.getCode(), adError.getMsg())) {
                        config.slot.onSdkFailed("vv");
                    }
                } else if (config.rewardListener != null) {
                    config.rewardListener.onError(adError.getCode(), adError.getMsg());
                }
            }

            @Override
            public void onAdShow() {
                // Recorded here so onAdClose can report how long the ad was on screen.
                VivoAdHelper.lastShowTime = System.currentTimeMillis();
                AdReporter.reportShow(rewardAd.getAdInfo());
                if (rewardAd.getAdInteractionListener() != null) {
                    rewardAd.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onAdClick() {
                if (rewardAd.getAdInteractionListener() != null) {
                    rewardAd.getAdInteractionListener().onAdVideoBarClick();
                }
                AdReporter.reportClick(rewardAd.getAdInfo());

                // The download-click report and install listener registration happen once per ad,
                // and only for ads flagged needsWinReport.
                if (rewardAd.getAdInfo() != null && rewardAd.getAdInfo().needsWinReport && !winReported) {
                    AdReporter.reportDownloadClick(rewardAd.getAdInfo());
                    VivoAdHelper.addInstallListener(rewardAd.getAdInfo().packageName, rewardAd.getAdInfo());
                    winReported = true;
                }
            }

            // Each SDK reward verification is passed on as verified, with the fixed amount 3000
            // and an empty reward name.
            @Override
            public void onRewardVerify() {
                AdReporter.reportRewardVerify(rewardAd.getAdInfo());
                if (rewardAd.getAdInteractionListener() != null) {
                    rewardAd.getAdInteractionListener().onRewardVerify(true, 3000, "");
                }
            }

            // Errors thrown by the host listener or the reporting calls are swallowed, so the
            // close report may be skipped.
            @Override
            public void onAdClose() {
                try {
                    if (rewardAd.getAdInteractionListener() != null) {
                        rewardAd.getAdInteractionListener().onAdClose();
                    }
                    AdReporter.reportClose(rewardAd.getAdInfo());
                    // Play duration is the time since the last show recorded by any reward or
                    // full-screen ad.
                    AdReporter.reportPlayDuration(rewardAd.getAdInfo(), System.currentTimeMillis() - lastShowTime);
                    BLogger.d("UAD_THIRD", "preLoadWfVideoAd slotId=" + adSlot.getSlotId());
                    AdPlayTracker.trackClose(rewardAd.getAdInfo());
                } catch (Exception ignored) {

                }
            }
        });
        // Only video errors and completion are forwarded; the other media events are ignored.
        vivoAd.setMediaListener(new MediaListener() {
            @Override
            public void onVideoStart() {

            }

            @Override
            public void onVideoPlay() {

            }

            @Override
            public void onVideoPause() {

            }

            // Video errors reach the host listener but are not reported.
            @Override
            public void onVideoError(VivoAdError videoError) {
                if (rewardAd.getAdInteractionListener() != null) {
                    rewardAd.getAdInteractionListener().onVideoError();
                }
            }

            @Override
            public void onVideoCached() {

            }

            // The completion report is made before the host listener is told.
            @Override
            public void onVideoCompletion() {
                AdReporter.reportVideoComplete(rewardAd.getAdInfo());
                if (rewardAd.getAdInteractionListener() != null) {
                    rewardAd.getAdInteractionListener().onVideoComplete();
                }
            }
        });
        // Assigned before loadAd so that the ready callback and the bidding notifications can
        // reach the SDK ad through the wrapper.
        rewardAd.vivoAd = vivoAd;
        vivoAd.loadAd();
    }

    /**
     * Loads a vivo interstitial as a full-screen video and delivers it through the config the same
     * way as loadRewardVideoAd, but without the init check or the cache shortcut. It also derives
     * the reward outcome itself from how many seconds the ad stayed shown.
     */
    public static void loadFullScreenAd(UnionAdSlot adSlot, final SplashAdConfig config) {
        if (config == null) {
            return;
        }
        // A null slot fails at once with code 60001 to the full-screen listener, bypassing any
        // backup slot.
        if (adSlot == null) {
            if (config.fullScreenListener != null) {
                config.fullScreenListener.onError(60001, "请求vivo全屏插屏广告错误");
            }
            if (config.isBuff) {
                if (adSlot != null) {
                    adSlot.getSlotId();
                }
            } else {
                AdReporter.reportRequestError(adSlot == null ? 0L : adSlot.getSlotId(), "vv", 60001, "");
            }
            BLogger.e("UAD_LOG", "请求vivo全屏插屏广告错误 60001", true);
            return;
        }

        // The request is reported before the wrapper or the SDK ad is created.
        AdReporter.reportVideoRequest(adSlot, "vv", config.isBuff);

        final FullScreenVideoAdImpl fullScreenAd = new FullScreenVideoAdImpl("vv");

        AdParams adParams = new AdParams.Builder(adSlot.getUnitId()).build();
        // The SDK ad is assigned to fullScreenAd.vivoAd just before loadVideoAd, so the callbacks
        // below can read it back.
        UnifiedVivoInterstitialAd vivoAd = new UnifiedVivoInterstitialAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), adParams, new UnifiedVivoInterstitialAdListener() {
            // watchTime counts timer ticks since the last show; watchTimer is the running counter,
            // cancelled and reset on close.
            private long watchTime;
            private CountDownTimer watchTimer;
            private boolean winReported;

            @Override
            public void onAdReady() {
                AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), fullScreenAd.vivoAd);
                adInfo.source = "vv";
                adInfo.adId = config.adId;
                adInfo.appInfo = adSlot.getAppInfo();
                adInfo.webInfo = adSlot.getWebInfo();

                try {
                    String cpm = "";

                    // Bid price handling matches the reward path: wf_switch "2" or "3" uses the
                    // SDK price divided by 100, for example 250 gives "2.50"; any other switch
                    // uses the slot cpm.
                    if ("2".equals(adSlot.getWf_switch()) || "3".equals(adSlot.getWf_switch())) {
                        adInfo.bidEcpm = fullScreenAd.vivoAd.getPrice();
                        adInfo.priceLevel = fullScreenAd.vivoAd.getPrice() + "";

                        cpm = String.format("%.2f", fullScreenAd.vivoAd.getPrice() / 100f).replace(",", ".");
                    } else {
                        cpm = adSlot.getCpm();
                    }

                    adInfo.cpm = cpm;
                } catch (Exception ignored) {
                }
                adInfo.validTime = adSlot.getValid_time();
                adInfo.wfSwitch = adSlot.getWf_switch();
                adInfo.wfSort = adSlot.getWf_sort();
                // Marks this AdInfo with kind "1", which the reward path does not set.
                adInfo.adKind = "1";
                adInfo.fetchCost = System.currentTimeMillis() - adSlot.getStartFetchTime();
                adInfo.reqCount = adSlot.getReq_count();
                adInfo.rtyCount = adSlot.getRty_cn();
                adInfo.isForce = adSlot.isIs_force();
                fullScreenAd.setAdInfo(adInfo);

                AdReporter.reportLoaded(adInfo);
                adInfo.fetchCost = 0L;

                if (!config.isBuff) {
                    AdReporter.reportFill(adInfo);
                }
                BLogger.d("UAD_LOG", "请求vivo全屏视频广告成功", !config.isBuff);

                // Buffer loads with a slot go to the slot; everything else goes to the full-screen
                // listener.
                if (config.slot != null && config.isBuff) {
                    config.slot.onAdLoaded(fullScreenAd);
                } else if (config.fullScreenListener != null) {
                    config.fullScreenListener.onLoad(fullScreenAd);
                }
            }

            // Records the show time for the duration report and restarts the watch counter, so a
            // repeated show starts counting again from a fresh timer.
            @Override
            public void onAdShow() {
                lastShowTime = System.currentTimeMillis();
                AdReporter.reportShow(fullScreenAd.getAdInfo());
                if (fullScreenAd.getAdInteractionListener() != null) {
                    fullScreenAd.getAdInteractionListener().onAdShow();
                }
                if (watchTimer != null) {
                    watchTimer.cancel();
                }
                // counts the seconds the ad stays on screen
                watchTimer = new CountDownTimer(Integer.MAX_VALUE, 1000L) {
                    // The timer's total length is Integer.MAX_VALUE milliseconds, so it keeps
                    // ticking about once a second until onAdClose cancels it.
                    @Override
                    public void onTick(long l) {
                        watchTime++;

                        BLogger.d("UAD_LOG", "downTime=" + watchTime);
                    }

                    @Override
                    public void onFinish() {
                    }
                };
                watchTimer.start();
            }

            // Click handling matches the reward path: the host listener is told first, then the
            // click is reported, and the one-time download report and install registration follow
            // for needsWinReport ads.
            @Override
            public void onAdClick() {
                if (fullScreenAd.getAdInteractionListener() != null) {
                    fullScreenAd.getAdInteractionListener().onAdVideoBarClick();
                }
                AdReporter.reportClick(fullScreenAd.getAdInfo());
                if (fullScreenAd.getAdInfo() != null && fullScreenAd.getAdInfo().needsWinReport && !winReported) {
                    AdReporter.reportDownloadClick(fullScreenAd.getAdInfo());
                    VivoAdHelper.addInstallListener(fullScreenAd.getAdInfo().packageName, fullScreenAd.getAdInfo());
                    winReported = true;
                }
            }

            // The reward is decided here rather than by the SDK: the ad earns it when the counted
            // seconds reach rewardDurationMs in seconds, or 30 seconds when that is not positive.
            @Override
            public void onAdClose() {
                try {
                    if (fullScreenAd.getAdInteractionListener() != null) {
                        boolean isReward = true;
                        if (fullScreenAd.getAdInfo() != null) {
                            // For example, rewardDurationMs 15000 gives 15.0, so 16 counted ticks
                            // earn the reward; with no duration set, 20 ticks fall short of 30.0
                            // and give false. When the AdInfo is null, isReward stays true.
                            double duration = fullScreenAd.getAdInfo().rewardDurationMs > 0.0 ? fullScreenAd.getAdInfo().rewardDurationMs / 1000.0 : 30.0;
                            isReward = watchTime >= duration;
                        }
                        BLogger.d("UAD_LOG", "isReward=" + isReward);
                        fullScreenAd.getAdInteractionListener().onRewardVerify(isReward, 0, "");
                        fullScreenAd.getAdInteractionListener().onAdClose();
                    }
                    // The timer is cancelled and the count reset even when no interaction listener
                    // is set, so the next show starts from zero.
                    if (watchTimer != null) {
                        watchTimer.cancel();
                        watchTimer = null;
                        watchTime = 0;
                    }
                    // Duration is measured from the shared lastShowTime; any exception from the
                    // listener or the reports is swallowed.
                    AdReporter.reportPlayDuration(fullScreenAd.getAdInfo(), System.currentTimeMillis() - lastShowTime);
                    AdReporter.reportClose(fullScreenAd.getAdInfo());
                    AdPlayTracker.trackClose(fullScreenAd.getAdInfo());
                } catch (Exception ignored) {
                }
            }

            // The whole handler runs inside a try, so a failing listener cannot throw back into
            // the SDK.
            @Override
            public void onAdFailed(VivoAdError adError) {
                try {
                    BLogger.e("UAD_LOG", "请求vivo全屏视频广告失败 " + adError.getCode() + " : " + adError.getMsg() + " isBuff:" + config.isBuff, !config.isBuff);
                    if (config.isBuff) {
                        String message = adError.getCode() + ":" + adError.getMsg();
                    } else {
                        AdReporter.reportLoadFailed(adSlot, "vv", adError.getCode() + ":" + adError.getMsg());
                    }
                    // As in the reward path, a slot whose onAdError returns false is moved on to
                    // the next source; the listener is told only when no slot is set.
                    if (config.slot != null) {
                        if (!config.slot.onAdError(adError.getCode(), adError.getMsg())) {
                            config.slot.onSdkFailed("vv");
                        }
                    } else if (config.fullScreenListener != null) {
                        config.fullScreenListener.onError(adError.getCode(), adError.getMsg());
                    }
                } catch (Exception ignored) {

                }
            }
        });
        // Only completion is forwarded; video errors and the other media events are ignored here.
        vivoAd.setMediaListener(new MediaListener() {
            @Override
            public void onVideoStart() {

            }

            @Override
            public void onVideoPlay() {

            }

            @Override
            public void onVideoPause() {

            }

            @Override
            public void onVideoError(VivoAdError videoError) {

            }

            @Override
            public void onVideoCached() {

            }

            // The host listener hears completion before it is reported, the reverse order of the
            // reward path.
            @Override
            public void onVideoCompletion() {
                if (fullScreenAd.getAdInteractionListener() != null) {
                    fullScreenAd.getAdInteractionListener().onVideoComplete();
                }
                AdReporter.reportVideoComplete(fullScreenAd.getAdInfo());
            }
        });
        // Must be set before loadVideoAd, because onAdReady reads the SDK price through it.
        fullScreenAd.vivoAd = vivoAd;
        // The interstitial is loaded as a video ad, matching showVideoAd in showInterstitialAd.
        vivoAd.loadVideoAd();
    }


    /**
     * Tells the SDK that lossAd lost a bid. For reward ads the winner's price is sent; with no
     * winner, the slot's average cpm is sent under a different code. Splash and full-screen losses
     * always send the winner's cpm. Prices are cpm times 100 as an int, and any exception from the
     * casts, lookups or parsing is caught and reported as a bidding error.
     */
    public static void notifyBiddingLoss(long slotId, Object winAd, Object lossAd) {
        try {
            // The type is matched when either argument has the type, so the winner may come from
            // another source while lossAd is this helper's own wrapper.
            if (winAd instanceof UnionRewardVideoAd || lossAd instanceof UnionRewardVideoAd) {
                double price = 0;
                // A winner without an AdInfo falls through to the no-winner branch only when winAd
                // itself is null; otherwise nothing is sent.
                if (winAd != null && ((UnionRewardVideoAd) winAd).getAdInfo() != null) {

                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) winAd).getAdInfo().slotId);
                    // A winner cpm of "1" is replaced by the lowest cpm of the winner's slot.
                    // Otherwise the winner's cpm string is used as is.
                    String winCpm = "1".equals(((UnionRewardVideoAd) winAd).getAdInfo().cpm) ? lowestCpm + "" : ((UnionRewardVideoAd) winAd).getAdInfo().cpm;
                    // For example, a winner cpm of "12.34" gives a price of 1234; a winner cpm of
                    // "1" with a lowest cpm of 5 gives 500.
                    price = Double.parseDouble(winCpm) * 100;

                    BLogger.d("UAD_BIDDING_LOG", "VV sendLossNotification reportPrice=" + price, true);
                    ((RewardVideoAdImpl) lossAd).vivoAd.sendLossNotification(1, (int) price);
                    AdReporter.reportBiddingResult("vv", slotId, ((UnionRewardVideoAd) winAd).getAdInfo(), (UnionRewardVideoAd) lossAd, "third_bidding_loss");
                } else if (winAd == null && lossAd != null) {

                    // With no winner the loss is priced from the slot's average cpm, for example
                    // 3.5 gives 350, and the result is reported without a winner AdInfo.
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);

                    BLogger.d("UAD_BIDDING_LOG", "VV sendLossNotification avgCpm=" + avgCpm + " win_bidder=onLine", true);
                    ((RewardVideoAdImpl) lossAd).vivoAd.sendLossNotification(10001, (int) (avgCpm * 100));
                    AdReporter.reportBiddingResult("vv", slotId, null, lossAd, "third_bidding_loss");
                }
            } else if (winAd instanceof UnionSplashAd || lossAd instanceof UnionSplashAd) {
                // The splash loss price is the winner's cpm times 100, for example "8.00" gives
                // 800, sent under code 10001.
                double price = Double.parseDouble(((UnionSplashAd) winAd).getAdInfo().cpm);
                price = price * 100;
                BLogger.d("UAD_BIDDING_LOG", "开屏VV sendLossNotification reportPrice=" + price, true);
                ((UnionSplashAd) lossAd).getVivoSplashAd().sendLossNotification(10001, (int) price);
                // The splash and full-screen loss reports pass null as the winner AdInfo.
                AdReporter.reportBiddingResult("vv", slotId, null, lossAd, "third_bidding_loss");
            } else if (winAd instanceof UnionFullScreenVideoAd || lossAd instanceof UnionFullScreenVideoAd) {
                // The full-screen loss uses the same cpm-times-100 price and code 10001 as the
                // splash path, but logs under its own tag.
                double price = Double.parseDouble(((UnionFullScreenVideoAd) winAd).getAdInfo().cpm);
                price = price * 100;
                BLogger.d("UAD_FULL_LOG", "fullVV sendLossNotification reportPrice=" + price, true);
                ((FullScreenVideoAdImpl) lossAd).vivoAd.sendLossNotification(10001, (int) price);
                AdReporter.reportBiddingResult("vv", slotId, null, lossAd, "third_bidding_loss");
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_LOG", "sendLossNotification error=" + e.getMessage());
            AdReporter.reportBiddingError("vv", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }


    /**
     * Tells the SDK that winAd won. A notification is sent only when both ads share one of the
     * three types and the winner has an AdInfo, and it always passes 0. The bidding result is then
     * reported with the winner's AdInfo, and any exception is reported as a bidding error.
     */
    public static void notifyBiddingWin(long slotId, Object winAd, Object lossAd) {
        try {
            // Both arguments must be reward ads here, unlike the loss path, which matches on
            // either one.
            if (winAd instanceof UnionRewardVideoAd && lossAd instanceof UnionRewardVideoAd) {
                if (winAd != null && ((UnionRewardVideoAd) winAd).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "VV sendWinNotification setBidEcpm=" + ((UnionRewardVideoAd) winAd).getAdInfo().bidEcpm, true);
                    ((RewardVideoAdImpl) winAd).vivoAd.sendWinNotification(0);
                    AdReporter.reportBiddingResult("vv", slotId, ((UnionRewardVideoAd) winAd).getAdInfo(), lossAd, "third_bidding_win");
                }
            } else if (winAd instanceof UnionSplashAd && lossAd instanceof UnionSplashAd) {

                // The splash win goes through the wrapper's SDK splash ad.
                if (winAd != null && ((UnionSplashAd) winAd).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "开屏VV sendWinNotification setBidEcpm=" + ((UnionSplashAd) winAd).getAdInfo().bidEcpm, true);
                    ((UnionSplashAd) winAd).getVivoSplashAd().sendWinNotification(0);
                    AdReporter.reportBiddingResult("vv", slotId, ((UnionSplashAd) winAd).getAdInfo(), lossAd, "third_bidding_win");
                }

            } else if (winAd instanceof UnionFullScreenVideoAd && lossAd instanceof UnionFullScreenVideoAd) {
                // The full-screen win goes through the vivoAd field set when the load started.
                if (winAd != null && ((UnionFullScreenVideoAd) winAd).getAdInfo() != null) {
                    BLogger.d("UAD_FULL_LOG", "fullVV sendWinNotification setBidEcpm=" + ((UnionFullScreenVideoAd) winAd).getAdInfo().bidEcpm, true);
                    ((FullScreenVideoAdImpl) winAd).vivoAd.sendWinNotification(0);
                    AdReporter.reportBiddingResult("vv", slotId, ((UnionFullScreenVideoAd) winAd).getAdInfo(), lossAd, "third_bidding_win");
                }
            }
        } catch (Exception e) {
            // Win errors are reported but not logged, unlike in the loss path.
            AdReporter.reportBiddingError("vv", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * Shows a loaded reward video in the given activity; a null ad is ignored.
     */
    public static void showRewardVideoAd(UnifiedVivoRewardVideoAd rewardVideoAd, Activity activity) {
        if (rewardVideoAd != null) {
			rewardVideoAd.showAd(activity);
		}
    }

    /**
     * Shows a loaded interstitial as a video ad, matching the loadVideoAd call used when loading;
     * a null ad is ignored.
     */
    public static void showInterstitialAd(UnifiedVivoInterstitialAd interstitialAd, Activity activity) {
        if (interstitialAd != null) {
			interstitialAd.showVideoAd(activity);
		}
    }


}
