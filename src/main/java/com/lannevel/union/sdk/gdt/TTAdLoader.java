/*
 * Connects the union ad layer to the TT ad SDK through static methods that share process-wide
 * state: the app id, the init flag and the install-listener map. initSdk starts the SDK
 * asynchronously, and only its success callback sets sdkInitialized, which most public load
 * methods check before they build a request. Each load method turns a UnionAdSlot into an SDK
 * AdSlot and reports the request. It loads through an ad native bound to the current activity, and
 * in the callback it copies the slot settings into one AdInfo per returned ad, wraps the ad,
 * reports it and hands the result to the listener. On failure, most paths call onSdkFailed("tt")
 * on a BackupAdCallback or SplashAdConfig.slot that still has sources, and otherwise give the
 * error to the listener. The win and loss notifiers later pass bidding prices, taken from these
 * AdInfo objects, back to the wrapped SDK ads.
 */
package com.lannevel.union.sdk.gdt;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.UnionCustomController;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.adcache.AdCacheChecker;
import com.lannevel.union.sdk.adcache.AdCacheSelector;
import com.lannevel.union.sdk.adcache.BiddingCalculator;
import com.lannevel.union.sdk.draw.AdInfo;
import com.lannevel.union.sdk.draw.BannerAdWrapper;
import com.lannevel.union.sdk.draw.FullScreenVideoAdImpl;
import com.lannevel.union.sdk.draw.InteractionAdWrapper;
import com.lannevel.union.sdk.draw.RewardVideoAdImpl;
import com.lannevel.union.sdk.draw.SplashAdConfig;
import com.lannevel.union.sdk.draw.SplashAdImpl;
import com.lannevel.union.sdk.draw.UnionDrawVideoAdImpl;
import com.lannevel.union.sdk.draw.UnionFeedAdImpl;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.ExtraParamsUtils;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.lannevel.union.sdk.waterfall.BackupAdCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Every member is static, so the app id, the init flag and the config are shared by all callers in
 * the process. The flag is written from the SDK's init callback and read by every guarded load
 * call.
 */
public final class TTAdLoader {
    /**
     * Holds the last app id that initSdk accepted. It is set before the SDK reports success or
     * failure, so it keeps its value even after a failed init. initSdk compares against it to
     * decide whether to initialize again, and loadRewardVideoAd3 passes it to ExtraParamsUtils for
     * the media extra.
     */
    private static String currentAppId;
    /**
     * Only the init success callback sets this to true, and nothing in this class sets it back to
     * false. Init completes asynchronously, so a load call that arrives between initSdk and
     * success takes its not-initialized path.
     */
    static boolean sdkInitialized;
    /**
     * Rebuilt on every accepted initSdk call. The custom controller is attached to it before
     * TTAdSdk.init receives it.
     */
    private static TTAdConfig adConfig;
    /**
     * Maps an app package name to the AdInfo of the ad that offered it, and addInstallListener
     * fills it. It stays null until the first add, so readers must check for null. The keys are
     * held weakly, so an entry can disappear once no other strong reference to its key string
     * remains.
     */
    public static WeakHashMap<String, AdInfo> installListeners;

    /**
     * Supplies the app name for the SDK config. getApplicationLabel returns a CharSequence, and
     * any exception, including a label that fails the String cast, yields an empty name instead of
     * aborting init.
     */
    private static String getAppLabel(Context context) {
        try {
            return (String) context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Builds the SDK config with a custom privacy controller and starts TTAdSdk.init. The result
     * arrives later in a callback, which sets sdkInitialized and reports the outcome under the
     * "tt" source tag. ttCustomController may be null, and it is told only about success.
     */
    public static void initSdk(final Context context, String appId, boolean isDebug, final UnionCustomController ttCustomController) {
        // Initializes once, and again whenever a different app id is passed
        if ((TextUtils.isEmpty(appId) || sdkInitialized) && (TextUtils.isEmpty(currentAppId) || currentAppId.equals(appId))) {
            return;
        }
        try {
            // Stored before init starts. Together with the flag, it decides whether later calls
            // return early.
            currentAppId = appId;
            // Fixes texture-view rendering, notifications, debug logging taken from isDebug, and
            // single-process mode. The app name comes from getAppLabel and may be empty.
            adConfig = new TTAdConfig.Builder().appId(appId).appName(getAppLabel(context)).useTextureView(true).titleBarTheme(1).allowShowNotify(true).debug(isDebug).directDownloadNetworkType(4, 3).supportMultiProcess(false).build();
            // Denies the SDK its own access to location, Wi-Fi state, phone state, audio recording
            // and the Android id. It supplies the IMEI, MAC, Android id and OAID values that
            // GlobalConfig already holds.
            adConfig.setCustomController(new TTCustomController() {
                public String getDevImei() {
                    return GlobalConfig.getImei();
                }

                public boolean isCanUseLocation() {
                    return false;
                }

                public String getMacAddress() {
                    return GlobalConfig.getMac();
                }

                public boolean isCanUseWifiState() {
                    return false;
                }

                public boolean isCanUsePhoneState() {
                    return false;
                }

                public boolean isCanUsePermissionRecordAudio() {
                    return false;
                }

                // Returns true unless the ADX manager forbids permissions. This is the only
                // controller answer here that follows a host setting instead of a constant.
                public boolean alist() {
                    return !AdTool.getAdTool().getAdxManager().isForbidPerm();
                }

                public boolean isCanUseAndroidId() {
                    return false;
                }

                public String getAndroidId() {
                    return GlobalConfig.getAndroidId();
                }

                public String getDevOaid() {
                    return GlobalConfig.getOAID();
                }
            });
            // The callbacks may run after initSdk has returned. Until success runs, the guarded
            // load methods treat the SDK as not initialized.
            TTAdSdk.init(context, adConfig, new TTAdSdk.InitCallback() {
                // The flag is set before the controller is notified, so a load started from
                // onInitEnd sees the SDK as ready. Success is reported with code 1 and an empty
                // message.
                public void success() {
                    TTAdLoader.sdkInitialized = true;
                    if (ttCustomController != null) {
                        ttCustomController.onInitEnd("tt");
                    }
                    AdReporter.reportInitResult("tt", 1, "");
                    BLogger.d("UAD_LOG", "头条SDK初始化成功", true);
                }

                // Reports the SDK's code and message but leaves sdkInitialized unchanged, so an
                // earlier success stays in effect.
                public void fail(int code, String msg) {
                    AdReporter.reportInitResult("tt", code, msg);
                    BLogger.e("UAD_LOG", "头条SDK初始化失败", true);
                }
            });
        } catch (Exception e) {
            // Handles exceptions thrown synchronously while building the config or calling init.
            // They are reported with code 0 and the exception message, or an empty string when the
            // exception has none.
            AdReporter.reportInitResult("tt", 0, e.getMessage() == null ? "" : e.getMessage());
            BLogger.e("UAD_LOG", "头条SDK初始化失败", true);
            e.printStackTrace();
        }
    }

    /**
     * Entry point for feed ads. After the guard, slot type 1 selects self-rendered loading and any
     * other type selects template (express) loading. Only the express path receives callback and
     * isBuff, so the self-rendered path has no backup handling.
     */
    public static void loadFeedAd2(final UnionAdSlot unionSlot, final UnionFeedAd.UnionFeedAdListener adListener, final BackupAdCallback callback, final String requestId, final boolean isBuff) {
        // The listener gets 60006 in both cases, but the report tells them apart. It sends 60001
        // when the SDK is ready (so the slot was null) and 60006 when it is not. A null slot is
        // reported with slot id 0.
        if (unionSlot == null || !sdkInitialized) {
            if (adListener != null) {
                adListener.onError(60006, "请求TT信息流广告错误");
            }
            long slotId = 0;
            if (unionSlot != null) {
                slotId = unionSlot.getSlotId();
            }
            AdReporter.reportSlotError(slotId, "tt", sdkInitialized ? 60001 : 60006, "");
            BLogger.e("UAD_LOG", "请求TT信息流广告错误 60006", true);
            return;
        }
        BLogger.d("UAD_LOG", "请求TT信息流广告 adCount = " + unionSlot.getAdCount());
        BLogger.d("UAD_LOG", "请求TT信息流广告 unitId = " + unionSlot.getUnitId());
        if (unionSlot.getSlotType() == 1) {
            loadSelfRenderFeedAd(unionSlot, adListener, requestId);
        } else {
            loadNativeExpressFeedAd(unionSlot, adListener, callback, requestId, isBuff);
        }
    }

    /**
     * Returns the screen width in dp plus 0.5. For example, 1080 px at density 3.0 gives 360 + 0.5
     * = 360.5, and the result is not rounded to a whole number. A null context gives 640, and a
     * non-positive density is treated as 1, which avoids dividing by zero.
     */
    private static float getExpressWidthDp(Context context) {
        if (context == null) {
            return 640.0f;
        }
        float density = context.getResources().getDisplayMetrics().density;
        if (density <= 0.0f) {
            density = 1.0f;
        }
        return context.getResources().getDisplayMetrics().widthPixels / density + 0.5f;
    }

    /**
     * Requests template feed ads for the slot's ad count at the given express size. Each returned
     * TTNativeExpressAd is wrapped in a UnionFeedAdImpl that also carries isBuff and the slot.
     */
    private static void loadNativeExpressFeedAd(final UnionAdSlot unionSlot, final UnionFeedAd.UnionFeedAdListener listener, final BackupAdCallback callback, final String requestId, final boolean isBuff) {
        float expressWidth;
        // A width of 0 means the screen width in dp. The height is passed through unchanged,
        // including 0.
        if (unionSlot.getExpressViewWidth() == 0.0f) {
            expressWidth = getExpressWidthDp(AdUnionTool.getAdTool().getContext());
        } else {
            expressWidth = unionSlot.getExpressViewWidth();
        }
        // isBuff selects PRELOAD instead of LOAD. The same flag later suppresses the error report.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(unionSlot.getUnitId()).setSupportDeepLink(true).setAdCount(unionSlot.getAdCount()).setAdLoadType(isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD).setExpressViewAcceptedSize(expressWidth, unionSlot.getExpressViewHeight()).build();
        // The request is reported before the SDK call, so a request record exists even when the
        // load later fails.
        AdReporter.reportRequest(unionSlot, "tt");
        // createAdNative is bound to whichever activity UnionActivityUtils tracks at call time.
        TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity()).loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // An empty result counts as a failure. The backup chain receives it while it still
                // has sources, and otherwise the listener gets -1. The 60008 slot error is
                // reported in both cases, whatever isBuff is.
                if (list == null || list.size() == 0) {
                    if (callback == null || callback.isBackupExhausted()) {
                        if (listener != null) {
                            listener.onError(-1, "请求TT信息流模版广告无返回数据");
                        }
                    } else {
                        callback.onSdkFailed("tt");
                    }
                    AdReporter.reportSlotError(unionSlot.getSlotId(), "tt", 60008, "");
                    BLogger.e("UAD_FEED_LOG", "请求TT信息流模版广告无返回数据");
                    return;
                }
                // Builds one AdInfo per ad, copying the slot's request tag, app and web info,
                // template and raw express size. A slot width of 0 therefore stays 0 here, even
                // though the request used the screen width.
                List<UnionFeedAd> unionFeedAdList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    AdInfo info = AdInfo.create(unionSlot.getSlotId(), unionSlot.getUnitId(), 0, list.get(i));
                    info.requestTag = requestId;
                    info.appInfo = unionSlot.getAppInfo();
                    info.webInfo = unionSlot.getWebInfo();
                    info.template = unionSlot.getTemplate();
                    info.expressWidth = unionSlot.getExpressViewWidth();
                    info.expressHeight = unionSlot.getExpressViewHeight();
                    try {
                        // When wf_switch is "2", the ad's own price is read from
                        // getMediaExtraInfo(). The Integer under "price" goes to info.price, and
                        // cpm is that value divided by 100 with two decimals, with commas replaced
                        // by dots for locales that write decimal commas. For example, price 1234
                        // gives cpm "12.34". A missing or non-Integer price throws, is logged, and
                        // leaves price and cpm as AdInfo.create set them. Any other switch value
                        // takes the slot's configured cpm.
                        if ("2".equals(unionSlot.getWf_switch())) {
                            info.price = ((Integer) list.get(i).getMediaExtraInfo().get("price")).intValue();
                            info.cpm = String.format("%.2f", ((Integer) list.get(i).getMediaExtraInfo().get("price")).intValue() / 100.0f).replace(",", ".");
                        } else {
                            info.cpm = unionSlot.getCpm();
                        }
                    } catch (Exception e) {
                        BLogger.d("UAD_FEED_LOG", "feedAd tt cpm error:" + e.getMessage());
                    }
                    info.wfSwitch = unionSlot.getWf_switch();
                    info.wfSort = unionSlot.getWf_sort();
                    info.validTime = unionSlot.getValid_time();
                    info.retryCount = unionSlot.getRty_cn();
                    UnionFeedAdImpl ad = new UnionFeedAdImpl(list.get(i), info, isBuff, unionSlot);
                    // Each wrapper is created and reported as loaded even without a listener. It
                    // is collected only when a listener will receive it.
                    if (listener != null) {
                        unionFeedAdList.add(ad);
                    }
                    AdReporter.reportLoaded(info);
                    BLogger.d("UAD_FEED_LOG", "请求TT信息流模版广告成功 " + ad.toString());
                }
                // The listener receives the whole batch in one onLoad call, after every ad has
                // been reported.
                if (listener != null) {
                    listener.onLoad(unionFeedAdList);
                }
            }

            // Makes the same choice between backup and listener as the empty case, passing the
            // SDK's code and message.
            public void onError(int code, String msg) {
                if (callback == null || callback.isBackupExhausted()) {
                    if (listener != null) {
                        listener.onError(code, msg);
                    }
                } else {
                    callback.onSdkFailed("tt");
                }
                // Preload (isBuff) failures still drive the backup and listener but are not
                // reported as ad errors.
                if (!isBuff) {
                    AdReporter.reportAdError(unionSlot, "tt", code + ":" + msg);
                }
                BLogger.e("UAD_FEED_LOG", "请求TT信息流模版广告失败 " + code + " : " + msg);
            }
        });
    }

    /**
     * Requests self-rendered feed ads with a fixed 640x320 image size and no load type set. The
     * AdInfo here gets no price, cpm or waterfall fields; only the tag, app and web info,
     * template, size and retry count are copied.
     */
    private static void loadSelfRenderFeedAd(final UnionAdSlot unionSlot, final UnionFeedAd.UnionFeedAdListener adListener, final String requestId) {
        AdSlot adSlot = new AdSlot.Builder().setCodeId(unionSlot.getUnitId()).setSupportDeepLink(true).setImageAcceptedSize(640, 320).setAdCount(unionSlot.getAdCount()).build();
        AdReporter.reportRequest(unionSlot, "tt");
        TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity()).loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            // This path has no backup callback. SDK errors go to the listener when one exists and
            // are reported every time.
            public void onError(int code, String message) {
                if (adListener != null) {
                    adListener.onError(code, message);
                }
                AdReporter.reportAdError(unionSlot, "tt", code + ":" + message);
                BLogger.e("UAD_LOG", "请求TT信息流自渲染广告失败 " + code + " : " + message);
            }

            public void onFeedAdLoad(List<TTFeedAd> list) {
                // An empty result gives -1 to the listener and reports the 60008 slot error.
                if (list == null || list.size() == 0) {
                    if (adListener != null) {
                        adListener.onError(-1, "请求TT信息流自渲染广告无返回数据");
                    }
                    AdReporter.reportSlotError(unionSlot.getSlotId(), "tt", 60008, "");
                    BLogger.e("UAD_LOG", "请求TT信息流自渲染广告无返回数据");
                    return;
                }
                List<UnionFeedAd> feedAdList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    AdInfo info = AdInfo.create(unionSlot.getSlotId(), unionSlot.getUnitId(), list.get(i));
                    info.requestTag = requestId;
                    info.appInfo = unionSlot.getAppInfo();
                    info.webInfo = unionSlot.getWebInfo();
                    info.template = unionSlot.getTemplate();
                    info.expressWidth = unionSlot.getExpressViewWidth();
                    info.expressHeight = unionSlot.getExpressViewHeight();
                    info.retryCount = unionSlot.getRty_cn();
                    // Uses the two-argument UnionFeedAdImpl constructor, so neither isBuff nor the
                    // slot is attached to self-rendered ads.
                    UnionFeedAdImpl ad = new UnionFeedAdImpl(list.get(i), info);
                    if (adListener != null) {
                        feedAdList.add(ad);
                    }
                    AdReporter.reportLoaded(info);
                    BLogger.d("UAD_LOG", "请求TT信息流自渲染广告成功 " + ad.toString());
                }
                if (adListener != null) {
                    adListener.onLoad(feedAdList);
                }
            }
        });
    }

    /**
     * Entry point for draw videos, with the same guard and report codes as loadFeedAd2. Slot type
     * 1 selects self-rendered draw ads and other types select template draw ads, and both paths
     * receive callback and isBuff.
     */
    public static void loadDrawVideoAd(UnionAdSlot unionSlot, BackupAdCallback callback, UnionDrawVideoAd.UnionDrawVideoAdListener listener, String requestId, boolean isBuff) {
        if (unionSlot == null || !sdkInitialized) {
            if (listener != null) {
                listener.onError(60006, "请求TT视频流广告错误");
            }
            long slotId = 0;
            if (unionSlot != null) {
                slotId = unionSlot.getSlotId();
            }
            AdReporter.reportSlotError(slotId, "tt", sdkInitialized ? 60001 : 60006, "");
            BLogger.e("UAD_LOG", "请求TT视频流广告错误 60006", true);
            return;
        }
        BLogger.d("UAD_LOG", "请求TT视频流广告 adCount = " + unionSlot.getAdCount());
        if (unionSlot.getSlotType() == 1) {
            loadDrawFeedAd(unionSlot, callback, listener, requestId, isBuff);
        } else {
            loadExpressDrawFeedAd(unionSlot, callback, listener, requestId, isBuff);
        }
    }

    private static void loadDrawFeedAd(final UnionAdSlot unionSlot, final BackupAdCallback callback, final UnionDrawVideoAd.UnionDrawVideoAdListener listener, final String requestId, final boolean isBuff) {
        // Missing dimensions default to 1080x1920 for both the image size and the express size,
        // and set dimensions are truncated to whole numbers first. For example, width 720.7 with
        // height 0 requests 720x1920.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(unionSlot.getUnitId()).setSupportDeepLink(true).setAdLoadType(isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD).setImageAcceptedSize(unionSlot.getExpressViewWidth() == 0.0f ? 1080 : (int) unionSlot.getExpressViewWidth(), unionSlot.getExpressViewHeight() == 0.0f ? 1920 : (int) unionSlot.getExpressViewHeight()).setExpressViewAcceptedSize(unionSlot.getExpressViewWidth() == 0.0f ? 1080.0f : (float) ((int) unionSlot.getExpressViewWidth()), unionSlot.getExpressViewHeight() == 0.0f ? 1920.0f : (float) ((int) unionSlot.getExpressViewHeight())).setAdCount(unionSlot.getAdCount()).build();
        AdReporter.reportRequest(unionSlot, "tt");
        TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity()).loadDrawFeedAd(adSlot, new TTAdNative.DrawFeedAdListener() {
            public void onDrawFeedAdLoad(List<TTDrawFeedAd> list) {
                // The 60008 report is skipped for preload requests, unlike the template feed path.
                if (list == null || list.isEmpty()) {
                    if (callback == null || callback.isBackupExhausted()) {
                        if (listener != null) {
                            listener.onError(-1, "请求TT视频流自渲染广告无返回数据");
                        }
                    } else {
                        callback.onSdkFailed("tt");
                    }
                    if (!isBuff) {
                        AdReporter.reportSlotError(unionSlot.getSlotId(), "tt", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "请求TT视频流自渲染广告无返回数据");
                    return;
                }
                // Unlike the feed paths, every wrapper is added to the list whether or not a
                // listener exists.
                List<UnionDrawVideoAd> drawVideoAds = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    // The AdInfo takes the slot's configured cpm and waterfall fields. No per-ad
                    // price is read from the SDK here.
                    AdInfo info = AdInfo.create(unionSlot.getSlotId(), unionSlot.getUnitId(), list.get(i));
                    info.requestTag = requestId;
                    info.appInfo = unionSlot.getAppInfo();
                    info.webInfo = unionSlot.getWebInfo();
                    info.expressWidth = unionSlot.getExpressViewWidth();
                    info.expressHeight = unionSlot.getExpressViewHeight();
                    info.screenType = unionSlot.getScreenType();
                    info.template = unionSlot.getTemplate();
                    info.expressWidth = unionSlot.getExpressViewWidth();
                    info.expressHeight = unionSlot.getExpressViewHeight();
                    info.cpm = unionSlot.getCpm();
                    info.wfSwitch = unionSlot.getWf_switch();
                    info.wfSort = unionSlot.getWf_sort();
                    info.validTime = unionSlot.getValid_time();
                    // fetchDuration is set just before caching and cleared right after. Only the
                    // record made by reportLoaded carries the load duration; later reports from the
                    // same AdInfo see 0.
                    info.fetchDuration = System.currentTimeMillis() - unionSlot.getStartFetchTime();
                    UnionDrawVideoAd ad = new UnionDrawVideoAdImpl(list.get(i), info, unionSlot);
                    drawVideoAds.add(ad);
                    ad.setAdInfo(info);
                    AdReporter.reportLoaded(info);
                    info.fetchDuration = 0;
                    BLogger.d("UAD_LOG", "请求TT视频流模版广告成功 " + ad.toString());
                }
                if (listener != null) {
                    listener.onLoad(drawVideoAds);
                }
            }

            public void onError(int code, String message) {
                if (callback == null || callback.isBackupExhausted()) {
                    if (listener != null) {
                        listener.onError(code, message);
                    }
                } else {
                    callback.onSdkFailed("tt");
                }
                if (!isBuff) {
                    AdReporter.reportAdError(unionSlot, "tt", code + ":" + message);
                }
                BLogger.e("UAD_LOG", "请求TT视频流自渲染广告失败 " + code + " : " + message);
            }
        });
    }

    /**
     * Template draw ads default to the full screen. The width comes from UIUtils.getScreenWidthDp,
     * and the height is the screen height in pixels converted with px2dip. Set dimensions are
     * truncated to whole dp, so 412.8 becomes 412.0.
     */
    private static void loadExpressDrawFeedAd(final UnionAdSlot unionSlot, final BackupAdCallback callback, final UnionDrawVideoAd.UnionDrawVideoAdListener listener, final String requestId, final boolean isBuff) {
        float expressWidth;
        float expressHeight;
        float screenWidthDp = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
        int screenHeightInPx = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
        float screenHeightDp = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), screenHeightInPx);
        if (unionSlot.getExpressViewWidth() == 0.0f) {
            expressWidth = screenWidthDp;
        } else {
            expressWidth = (float) ((int) unionSlot.getExpressViewWidth());
        }
        if (unionSlot.getExpressViewHeight() == 0.0f) {
            expressHeight = screenHeightDp;
        } else {
            expressHeight = (float) ((int) unionSlot.getExpressViewHeight());
        }
        BLogger.d("UAD_LOG", "tt draw width:" + expressWidth + " height:" + expressHeight);
        // Only the express size is given here; unlike loadDrawFeedAd, this request sets no image
        // size.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(unionSlot.getUnitId()).setSupportDeepLink(true).setAdLoadType(isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD).setExpressViewAcceptedSize(expressWidth, expressHeight).setAdCount(unionSlot.getAdCount()).build();
        AdReporter.reportRequest(unionSlot, "tt");
        TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity()).loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.isEmpty()) {
                    if (callback == null || callback.isBackupExhausted()) {
                        if (listener != null) {
                            listener.onError(-1, "请求TT视频流模版广告无返回数据");
                        }
                    } else {
                        callback.onSdkFailed("tt");
                    }
                    if (!isBuff) {
                        AdReporter.reportSlotError(unionSlot.getSlotId(), "tt", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "请求TT视频流模版广告无返回数据");
                    return;
                }
                List<UnionDrawVideoAd> drawVideoAds = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    // Fills the AdInfo like loadDrawFeedAd, but creates it through the
                    // four-argument AdInfo.create with 3. The self-rendered path uses the
                    // three-argument form.
                    AdInfo info = AdInfo.create(unionSlot.getSlotId(), unionSlot.getUnitId(), 3, list.get(i));
                    info.requestTag = requestId;
                    info.appInfo = unionSlot.getAppInfo();
                    info.webInfo = unionSlot.getWebInfo();
                    info.expressWidth = unionSlot.getExpressViewWidth();
                    info.expressHeight = unionSlot.getExpressViewHeight();
                    info.screenType = unionSlot.getScreenType();
                    info.template = unionSlot.getTemplate();
                    info.expressWidth = unionSlot.getExpressViewWidth();
                    info.expressHeight = unionSlot.getExpressViewHeight();
                    info.cpm = unionSlot.getCpm();
                    info.wfSwitch = unionSlot.getWf_switch();
                    info.wfSort = unionSlot.getWf_sort();
                    info.validTime = unionSlot.getValid_time();
                    info.fetchDuration = System.currentTimeMillis() - unionSlot.getStartFetchTime();
                    UnionDrawVideoAd ad = new UnionDrawVideoAdImpl(list.get(i), info, unionSlot);
                    drawVideoAds.add(ad);
                    ad.setAdInfo(info);
                    AdReporter.reportLoaded(info);
                    info.fetchDuration = 0;
                    BLogger.d("UAD_LOG", "请求TT视频流模版广告成功 " + ad.toString());
                }
                if (listener != null) {
                    listener.onLoad(drawVideoAds);
                }
            }

            public void onError(int code, String msg) {
                if (callback == null || callback.isBackupExhausted()) {
                    if (listener != null) {
                        listener.onError(code, msg);
                    }
                } else {
                    callback.onSdkFailed("tt");
                }
                if (!isBuff) {
                    AdReporter.reportAdError(unionSlot, "tt", code + ":" + msg);
                }
                BLogger.e("UAD_LOG", "请求TT视频流模版广告失败 " + code + " : " + msg);
            }
        });
    }

    /**
     * Loads a template interstitial. It checks neither init state nor a null slot, so callers must
     * ensure the SDK is initialized and pass a non-null slot.
     */
    public static void loadInteractionAd(final UnionAdSlot unionSlot, final UnionInteractionAd.UnionInteractionAdListener adListener, final BackupAdCallback callback, final String requestId, final boolean isBuff) {
        float width;
        float height;
        // Both fallbacks test the width. A width of 0 yields 300x450; any other width uses the
        // slot's width and height as given, including a height of 0.
        if (unionSlot.getExpressViewWidth() == 0.0f) {
            width = 300.0f;
        } else {
            width = unionSlot.getExpressViewWidth();
        }
        if (unionSlot.getExpressViewWidth() == 0.0f) {
            height = 450.0f;
        } else {
            height = unionSlot.getExpressViewHeight();
        }
        // Asks for exactly one ad, whatever the slot's count is. adSlot is final so that the error
        // callback can log its code id.
        final AdSlot adSlot = new AdSlot.Builder().setCodeId(unionSlot.getUnitId()).setAdCount(1).setAdLoadType(isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD).setExpressViewAcceptedSize(width, height).build();
        AdReporter.reportRequest(unionSlot, "tt");
        TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity()).loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.size() == 0) {
                    if (callback == null || callback.isBackupExhausted()) {
                        if (adListener != null) {
                            adListener.onError(-1, "请求TT模版插屏广告无返回数据");
                        }
                    } else {
                        callback.onSdkFailed("tt");
                    }
                    // On this path the slot error is reported even for preload requests.
                    AdReporter.reportSlotError(unionSlot.getSlotId(), "tt", 60008, "");
                    BLogger.e("UAD_LOG", "请求TT信模版插屏广告无返回数据");
                    return;
                }
                List<UnionInteractionAd> interactionAds = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    AdInfo info = AdInfo.create(unionSlot.getSlotId(), unionSlot.getUnitId(), 0, list.get(i));
                    info.requestTag = requestId;
                    info.appInfo = unionSlot.getAppInfo();
                    info.webInfo = unionSlot.getWebInfo();
                    info.template = unionSlot.getTemplate();
                    info.expressWidth = unionSlot.getExpressViewWidth();
                    info.expressHeight = unionSlot.getExpressViewHeight();
                    info.cpm = unionSlot.getCpm();
                    info.wfSwitch = unionSlot.getWf_switch();
                    info.wfSort = unionSlot.getWf_sort();
                    info.validTime = unionSlot.getValid_time();
                    info.fetchDuration = System.currentTimeMillis() - unionSlot.getStartFetchTime();
                    // isBuff and the slot are passed into each wrapper.
                    UnionInteractionAd ad = new InteractionAdWrapper(list.get(i), info, isBuff, unionSlot);
                    if (adListener != null) {
                        interactionAds.add(ad);
                    }
                    AdReporter.reportLoaded(info);
                    info.fetchDuration = 0;
                    // Only non-preload ads are reported as filled; every loaded ad is reported as loaded.
                    if (!isBuff) {
                        AdReporter.reportFill(info);
                    }
                    BLogger.d("UAD_LOG", "请求TT插屏模版广告成功 " + ad.toString());
                }
                if (adListener != null) {
                    adListener.onLoad(interactionAds);
                }
            }

            public void onError(int code, String message) {
                if (callback == null || callback.isBackupExhausted()) {
                    if (adListener != null) {
                        adListener.onError(code, message);
                    }
                } else {
                    callback.onSdkFailed("tt");
                }
                // Errors are reported whatever isBuff is.
                AdReporter.reportAdError(unionSlot, "tt", code + ":" + message);
                BLogger.e("UAD_LOG", adSlot.getCodeId() + " 请求TT模版插屏广告失败 " + code + " : " + message);
            }
        });
    }

    /**
     * Loads a full-screen video through the SDK and returns it to the listener as a
     * UnionInteractionAd. In the guard the listener still gets 60006, but the slot error is
     * reported only for requests that are not preloads.
     */
    public static void loadInteractionVideoAd(final UnionAdSlot unionSlot, final UnionInteractionAd.UnionInteractionAdListener adListener, final BackupAdCallback callback, final String requestId, final boolean isBuff) {
        if (unionSlot == null || !sdkInitialized) {
            if (adListener != null) {
                adListener.onError(60006, "请求TT插屏视频广告错误");
            }
            if (!isBuff) {
                long slotId = 0;
                if (unionSlot != null) {
                    slotId = unionSlot.getSlotId();
                }
                AdReporter.reportSlotError(slotId, "tt", sdkInitialized ? 60001 : 60006, "");
            } else if (unionSlot != null) {
                unionSlot.getSlotId();
            }
            BLogger.e("UAD_LOG", "请求TT插屏视频广告错误60006 isBuff:" + isBuff, true);
            return;
        }
        // Forces the caller's slot to request a single ad, and the change stays on that
        // UnionAdSlot after this call.
        unionSlot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求TT插屏视频广告 unitId = " + unionSlot.getUnitId() + " isBuff:" + isBuff);
        // The express size is fixed at 1080x1920. A slot orientation of 0 maps to SDK orientation
        // 2, and any other value maps to 1.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(unionSlot.getUnitId()).setSupportDeepLink(true).setAdLoadType(isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD).setAdCount(unionSlot.getAdCount()).setExpressViewAcceptedSize(1080.0f, 1920.0f).setOrientation(unionSlot.getOrientation() == 0 ? 2 : 1).build();
        AdReporter.reportRequest(unionSlot, "tt");
        TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity()).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            // Makes the backup-or-listener choice first, then skips the error report for preload
            // requests.
            public void onError(int code, String message) {
                if (callback == null || callback.isBackupExhausted()) {
                    if (adListener != null) {
                        adListener.onError(code, message);
                    }
                } else {
                    callback.onSdkFailed("tt");
                }
                if (isBuff) {
                    new StringBuilder().append(code).append(":").append(message);
                } else {
                    AdReporter.reportAdError(unionSlot, "tt", code + ":" + message);
                }
                BLogger.e("UAD_LOG", "请求TT新插屏视频广告失败 " + code + " : " + message + " isBuff:" + isBuff);
            }

            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd fullScreenVideoAd) {
                // A null ad is handled like an empty list: it goes to the backup or as -1 to the
                // listener, and the 60008 slot error is reported even for preloads.
                if (fullScreenVideoAd == null) {
                    if (callback == null || callback.isBackupExhausted()) {
                        if (adListener != null) {
                            adListener.onError(-1, "请求TT模版新插屏广告无返回数据");
                        }
                    } else {
                        callback.onSdkFailed("tt");
                    }
                    AdReporter.reportSlotError(unionSlot.getSlotId(), "tt", 60008, "");
                    BLogger.e("UAD_LOG", "请求TT信模版新插屏广告无返回数据");
                    return;
                }
                List<UnionInteractionAd> interactionAds = new ArrayList<>();
                // Each callback carries one ad, so one AdInfo and a one-element list are built.
                AdInfo info = AdInfo.create(unionSlot.getSlotId(), unionSlot.getUnitId(), 0, fullScreenVideoAd);
                info.requestTag = requestId;
                info.appInfo = unionSlot.getAppInfo();
                info.webInfo = unionSlot.getWebInfo();
                info.template = unionSlot.getTemplate();
                info.expressWidth = unionSlot.getExpressViewWidth();
                info.expressHeight = unionSlot.getExpressViewHeight();
                try {
                    // Reads the price as the feed path does: with wf_switch "2", price 850 becomes
                    // cpm "8.50".
                    if ("2".equals(unionSlot.getWf_switch())) {
                        info.price = ((Integer) fullScreenVideoAd.getMediaExtraInfo().get("price")).intValue();
                        info.cpm = String.format("%.2f", ((Integer) fullScreenVideoAd.getMediaExtraInfo().get("price")).intValue() / 100.0f).replace(",", ".");
                    } else {
                        info.cpm = unionSlot.getCpm();
                    }
                } catch (Exception e) {
                    Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                }
                info.wfSwitch = unionSlot.getWf_switch();
                info.retryCount = unionSlot.getRty_cn();
                info.wfSort = unionSlot.getWf_sort();
                info.validTime = unionSlot.getValid_time();
                info.fetchDuration = System.currentTimeMillis() - unionSlot.getStartFetchTime();
                UnionInteractionAd ad = new InteractionAdWrapper(fullScreenVideoAd, info, isBuff, unionSlot);
                if (adListener != null) {
                    interactionAds.add(ad);
                }
                AdReporter.reportLoaded(info);
                info.fetchDuration = 0;
                // Fill is reported only for loads that are not preloads, after fetchDuration has
                // been cleared.
                if (!isBuff) {
                    AdReporter.reportFill(info);
                }
                BLogger.d("UAD_LOG", "请求TT新插屏模版广告成功 " + ad.toString());
                if (adListener != null) {
                    adListener.onLoad(interactionAds);
                }
            }

            // Cache notifications are ignored, so the ad is handed over as soon as it loads rather
            // than when its video is cached.
            public void onFullScreenVideoCached() {
            }

            // The overload that carries the ad is ignored in the same way.
            public void onFullScreenVideoCached(TTFullScreenVideoAd fullScreenVideoAd) {
            }
        });
    }

    /**
     * Loads a full-screen video, driven by a SplashAdConfig that holds isBuff, the request tag
     * (adId), an optional backup slot and the listener. A null config returns with no callback and
     * no report.
     */
    public static void loadFullScreenVideoAd3(final UnionAdSlot unionSlot, final SplashAdConfig config) {
        if (config == null) {
            return;
        }
        // The pre-init error is delivered to config.fullScreenListener, and the slot error is
        // reported only for non-preload requests.
        if (unionSlot == null || !sdkInitialized) {
            if (config.fullScreenListener != null) {
                config.fullScreenListener.onError(60006, "请求TT全屏视频广告错误");
            }
            if (!config.isBuff) {
                long slotId = 0;
                if (unionSlot != null) {
                    slotId = unionSlot.getSlotId();
                }
                AdReporter.reportSlotError(slotId, "tt", sdkInitialized ? 60001 : 60006, "");
            } else if (unionSlot != null) {
                unionSlot.getSlotId();
            }
            BLogger.e("UAD_LOG", (unionSlot == null ? null : unionSlot.getUnitId()) + " 请求TT全屏视频广告错误60006 isBuff:" + config.isBuff, true);
            return;
        }
        // Changes the caller's slot to a single-ad request, as loadInteractionVideoAd does.
        unionSlot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求TT全屏视频广告 unitId = " + unionSlot.getUnitId() + " isBuff:" + config.isBuff);
        // The image and express sizes are both fixed at 1080x1920, and the orientation maps as in
        // loadInteractionVideoAd.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(unionSlot.getUnitId()).setSupportDeepLink(true).setAdLoadType(config.isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD).setAdCount(unionSlot.getAdCount()).setImageAcceptedSize(1080, 1920).setExpressViewAcceptedSize(1080.0f, 1920.0f).setOrientation(unionSlot.getOrientation() == 0 ? 2 : 1).build();
        // Uses reportVideoRequest with the preload flag instead of reportRequest.
        AdReporter.reportVideoRequest(unionSlot, "tt", config.isBuff);
        TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity()).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            public void onError(int code, String message) {
                // The load error is reported for every request; the ad-error report is added only
                // for requests that are not preloads.
                AdReporter.reportLoadError(unionSlot, "tt", code, message);
                if (config.isBuff) {
                    new StringBuilder().append(code).append(":").append(message);
                } else {
                    AdReporter.reportAdError(unionSlot, "tt", code + ":" + message);
                }
                BLogger.e("UAD_LOG", unionSlot.getUnitId() + " 请求TT全屏视频广告失败 " + code + " : " + message + " isBuff:" + config.isBuff);
                // When a backup slot exists, it decides what happens. If onAdError returns false,
                // the failure moves on through onSdkFailed; if it returns true, handling ends
                // there. The listener is told only when there is no slot.
                if (config.slot != null) {
                    if (!config.slot.onAdError(code, message)) {
                        config.slot.onSdkFailed("tt");
                    }
                } else if (config.fullScreenListener != null) {
                    config.fullScreenListener.onError(code, message);
                }
            }

            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd fullScreenVideoAd) {
                BLogger.d("UAD_LOG", "请求TT全屏视频广告  isBuff:" + config.isBuff);
                // A null result is reported unless the request is a preload. It then goes to the
                // backup if config.slot still has sources, and otherwise as -1 to the listener.
                if (fullScreenVideoAd == null) {
                    if (config.isBuff) {
                        unionSlot.getSlotId();
                    } else {
                        AdReporter.reportSlotError(unionSlot.getSlotId(), "tt", 60008, "");
                    }
                    if (config.slot == null || config.slot.isBackupExhausted()) {
                        if (config.fullScreenListener != null) {
                            config.fullScreenListener.onError(-1, "请求TT全屏视频广告无返回数据 isBuff:" + config.isBuff);
                        }
                    } else {
                        config.slot.onSdkFailed("tt");
                    }
                } else {
                    AdInfo info = AdInfo.create(unionSlot.getSlotId(), unionSlot.getUnitId(), 3, fullScreenVideoAd);
                    // The request tag comes from config.adId, not from a method parameter.
                    info.requestTag = config.adId;
                    info.appInfo = unionSlot.getAppInfo();
                    info.webInfo = unionSlot.getWebInfo();
                    try {
                        if ("2".equals(unionSlot.getWf_switch())) {
                            info.price = ((Integer) fullScreenVideoAd.getMediaExtraInfo().get("price")).intValue();
                            info.cpm = String.format("%.2f", ((Integer) fullScreenVideoAd.getMediaExtraInfo().get("price")).intValue() / 100.0f).replace(",", ".");
                        } else {
                            info.cpm = unionSlot.getCpm();
                        }
                    } catch (Exception e) {
                        Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                    }
                    info.validTime = unionSlot.getValid_time();
                    info.wfSwitch = unionSlot.getWf_switch();
                    info.wfSort = unionSlot.getWf_sort();
                    // Marks this AdInfo as a video ad; the reward path does not set this flag.
                    info.videoFlag = "1";
                    info.fetchDuration = System.currentTimeMillis() - unionSlot.getStartFetchTime();
                    info.reqCount = unionSlot.getReq_count();
                    info.retryCount = unionSlot.getRty_cn();
                    info.isForce = unionSlot.isIs_force();
                    info.adOnlineStatus = unionSlot.getAd_online_staus();
                    // The material check runs for every loaded ad but acts only on preloads. When
                    // AdCacheChecker reports the same material for this slot id, the ad is
                    // reported as a duplicate and dropped without being wrapped.
                    boolean hasSameMaterial = AdCacheChecker.hasSameFullScreenMaterial(unionSlot.getSlotId(), fullScreenVideoAd);
                    if (config.isBuff && hasSameMaterial) {
                        BLogger.d("UAD_LOG", "请求TT全屏视频广告成功、存在相同的物料，不做缓存");
                        AdReporter.reportDuplicateAd(info);
                        // When onAdError(60007) returns false, the failure moves on through
                        // onSdkFailed. Both branches return, so neither onAdLoaded nor the
                        // listener receives anything, even when no slot exists.
                        if (config.slot != null && !config.slot.onAdError(60007, "请求TT激励视频广告成功、存在相同的物料，不做缓存")) {
                            config.slot.onSdkFailed("tt");
                            return;
                        }
                        return;
                    }
                    FullScreenVideoAdImpl thirdFullScreenVideoAd = new FullScreenVideoAdImpl(fullScreenVideoAd, info);
                    AdReporter.reportLoaded(info);
                    info.fetchDuration = 0;
                    // Fill is reported only for requests that are not preloads, after reportLoaded
                    // has recorded the duration.
                    if (!config.isBuff) {
                        AdReporter.reportFill(info);
                    }
                    BLogger.d("UAD_LOG", "请求TT全屏视频广告成功");
                    // A preloaded ad goes to config.slot when a slot exists. Every other success,
                    // including a non-preload request that has a slot, goes to fullScreenListener
                    // when it is set.
                    if (config.slot != null && config.isBuff) {
                        config.slot.onAdLoaded(thirdFullScreenVideoAd);
                    } else if (config.fullScreenListener != null) {
                        config.fullScreenListener.onLoad(thirdFullScreenVideoAd);
                    }
                }
            }

            public void onFullScreenVideoCached() {
            }

            public void onFullScreenVideoCached(TTFullScreenVideoAd fullScreenVideoAd) {
            }
        });
    }

    /**
     * Loads a template banner without any init or null check. A width of 0 falls back to the
     * screen width in dp, and the height passes through unchanged.
     */
    public static void loadBannerAd(final UnionAdSlot unionSlot, final UnionBannerAd.UnionBannerAdListener adListener, final BackupAdCallback callback, final String requestId, final boolean isBuff) {
        float expressWidth;
        if (unionSlot.getExpressViewWidth() == 0.0f) {
            expressWidth = getExpressWidthDp(AdUnionTool.getAdTool().getContext());
        } else {
            expressWidth = unionSlot.getExpressViewWidth();
        }
        AdSlot adSlot = new AdSlot.Builder().setCodeId(unionSlot.getUnitId()).setSupportDeepLink(true).setAdCount(unionSlot.getAdCount()).setAdLoadType(isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD).setExpressViewAcceptedSize(expressWidth, unionSlot.getExpressViewHeight()).build();
        AdReporter.reportRequest(unionSlot, "tt");
        TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity()).loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.size() == 0) {
                    if (callback == null || callback.isBackupExhausted()) {
                        if (adListener != null) {
                            adListener.onError(-1, "请求banner模版广告无返回数据");
                        }
                    } else {
                        callback.onSdkFailed("tt");
                    }
                    AdReporter.reportSlotError(unionSlot.getSlotId(), "tt", 60008, "");
                    BLogger.e("UAD_BANNER_LOG", "请求TT banner模版广告无返回数据");
                    return;
                }
                List<UnionBannerAd> bannerAdList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    AdInfo info = AdInfo.create(unionSlot.getSlotId(), unionSlot.getUnitId(), 0, list.get(i));
                    info.requestTag = requestId;
                    info.appInfo = unionSlot.getAppInfo();
                    info.webInfo = unionSlot.getWebInfo();
                    info.template = unionSlot.getTemplate();
                    info.expressWidth = unionSlot.getExpressViewWidth();
                    info.expressHeight = unionSlot.getExpressViewHeight();
                    // Only the banner path sets the source in this class. The notifiers below
                    // compare the source against "gdt" and "ks" to name the winning bidder.
                    info.source = "tt";
                    try {
                        // Reads the price as the feed path does, logging to the banner tag on
                        // failure.
                        if ("2".equals(unionSlot.getWf_switch())) {
                            info.price = ((Integer) list.get(i).getMediaExtraInfo().get("price")).intValue();
                            info.cpm = String.format("%.2f", ((Integer) list.get(i).getMediaExtraInfo().get("price")).intValue() / 100.0f).replace(",", ".");
                        } else {
                            info.cpm = unionSlot.getCpm();
                        }
                    } catch (Exception e) {
                        Log.e("UAD_BANNER_LOG", "tt setCpm error:" + e.getMessage());
                    }
                    info.wfSwitch = unionSlot.getWf_switch();
                    info.wfSort = unionSlot.getWf_sort();
                    info.validTime = unionSlot.getValid_time();
                    info.fetchDuration = System.currentTimeMillis() - unionSlot.getStartFetchTime();
                    // Also copies the request count, retry count and force flag from the slot.
                    info.reqCount = unionSlot.getReq_count();
                    info.retryCount = unionSlot.getRty_cn();
                    info.isForce = unionSlot.isIs_force();
                    BannerAdWrapper ad = new BannerAdWrapper(list.get(i), info, unionSlot);
                    if (adListener != null) {
                        bannerAdList.add(ad);
                    }
                    AdReporter.reportLoaded(info);
                    info.fetchDuration = 0;
                    // Fill is reported only for requests that are not preloads.
                    if (!isBuff) {
                        AdReporter.reportFill(info);
                    }
                    BLogger.d("UAD_BANNER_LOG", "请求TT banner模版广告成功 cpm=" + ad.getCpm() + " wf_switch=" + info.wfSwitch);
                }
                if (adListener != null) {
                    adListener.onLoad(bannerAdList);
                }
            }

            public void onError(int code, String msg) {
                // Here the error is reported before the backup decision, the opposite order to the
                // other template paths, and the report is skipped for preloads.
                if (!isBuff) {
                    AdReporter.reportAdError(unionSlot, "tt", code + ":" + msg);
                }
                if (callback == null || callback.isBackupExhausted()) {
                    if (adListener != null) {
                        adListener.onError(code, msg);
                    }
                } else {
                    callback.onSdkFailed("tt");
                }
                BLogger.e("UAD_BANNER_LOG", "请求TT banner模版广告失败 " + code + " : " + msg);
            }
        });
    }

    /**
     * Loads a splash ad. The ad is delivered only after rendering succeeds, and the timeout is
     * cast to int for the SDK call.
     */
    public static void loadSplashAd(final UnionAdSlot unionSlot, final UnionSplashAd.UnionSplashAdListener adListener, final BackupAdCallback callback, final String requestId, final long timeout, final boolean isBuff) {
        // With no listener, the guard returns silently, with no backup call and no report. With a
        // listener, an uninitialized SDK is passed to the backup chain while it has sources,
        // without a report. Otherwise the listener gets 60006 and the slot error is reported, as
        // 60001 when the SDK is ready but the slot is null.
        if (unionSlot == null || !sdkInitialized) {
            if (adListener != null) {
                if (!sdkInitialized && callback != null && !callback.isBackupExhausted()) {
                    callback.onSdkFailed("tt");
                    BLogger.e("UAD_LOG", "请求TT开屏广告未初始化,进行补余", true);
                    return;
                }
                adListener.onError(60006, "请求TT开屏广告错误");
                long slotId = 0;
                if (unionSlot != null) {
                    slotId = unionSlot.getSlotId();
                }
                AdReporter.reportSlotError(slotId, "tt", sdkInitialized ? 60001 : 60006, "");
                BLogger.e("UAD_LOG", "请求TT开屏广告错误60006", true);
            }
        } else {
            AdReporter.reportRequest(unionSlot, "tt");
            // The default size is the full screen: the width in dp for the express size and in px
            // for the image size, with the height handled the same way from the screen height.
            float screenWidthDp = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
            int screenWidthInPx = UIUtils.getScreenWidthInPx(AdUnionTool.getAdTool().getContext());
            int screenHeightInPx = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
            float expressHeight = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), screenHeightInPx);
            // A positive slot height replaces only the height, and dp2px converts it for the image
            // size. The width stays the screen width in every case.
            if (unionSlot.getExpressViewHeight() > 0.0f) {
                expressHeight = unionSlot.getExpressViewHeight();
                screenHeightInPx = UIUtils.dp2px(AdUnionTool.getAdTool().getContext(), expressHeight);
            }
            // This request sets no ad count.
            AdSlot adSlot = new AdSlot.Builder().setCodeId(unionSlot.getUnitId()).setAdLoadType(isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD).setSupportDeepLink(true).setExpressViewAcceptedSize(screenWidthDp, expressHeight).setImageAcceptedSize(screenWidthInPx, screenHeightInPx).build();
            TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
            BLogger.d("UAD_LOG", "请求tt开屏广告 unitId=" + adSlot.getCodeId() + " timeout=" + timeout);
            adNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
                // Does nothing, because delivery waits for onSplashRenderSuccess.
                public void onSplashLoadSuccess() {
                }

                // Reports the error unless the request is a preload, then logs it. The listener
                // gets the error when no backup is left, and otherwise onSdkFailed passes the
                // request on.
                public void onSplashLoadFail(CSJAdError error) {
                    if (isBuff) {
                        new StringBuilder().append(error.getCode()).append(":").append(error.getMsg());
                    } else {
                        AdReporter.reportAdError(unionSlot, "tt", error.getCode() + ":" + error.getMsg());
                    }
                    BLogger.e("UAD_LOG", "请求TT开屏广告失败 " + error.getCode() + " : " + error.getMsg(), true);
                    if (callback == null || callback.isBackupExhausted()) {
                        if (adListener != null) {
                            adListener.onError(error.getCode(), error.getMsg());
                            return;
                        }
                        return;
                    }
                    callback.onSdkFailed("tt");
                }

                // Handles a render failure the same way as a load failure; the CSJSplashAd passed
                // in is not used.
                public void onSplashRenderFail(CSJSplashAd splashAd, CSJAdError error) {
                    if (isBuff) {
                        new StringBuilder().append(error.getCode()).append(":").append(error.getMsg());
                    } else {
                        AdReporter.reportAdError(unionSlot, "tt", error.getCode() + ":" + error.getMsg());
                    }
                    BLogger.e("UAD_LOG", "请求TT开屏广告失败 " + error.getCode() + " : " + error.getMsg(), true);
                    if (callback == null || callback.isBackupExhausted()) {
                        if (adListener != null) {
                            adListener.onError(error.getCode(), error.getMsg());
                            return;
                        }
                        return;
                    }
                    callback.onSdkFailed("tt");
                }

                public void onSplashRenderSuccess(CSJSplashAd splashAd) {
                    // A null rendered ad is treated as no data, with the 60008 report skipped for
                    // preloads.
                    if (splashAd == null) {
                        if (callback == null || callback.isBackupExhausted()) {
                            if (adListener != null) {
                                adListener.onError(-1, "请求TT开屏广告无返回数据");
                            }
                        } else {
                            callback.onSdkFailed("tt");
                        }
                        if (isBuff) {
                            unionSlot.getSlotId();
                        } else {
                            AdReporter.reportSlotError(unionSlot.getSlotId(), "tt", 60008, "");
                        }
                        BLogger.e("UAD_LOG", "请求TT开屏广告无返回数据", true);
                        return;
                    }
                    // Builds the AdInfo from the rendered CSJSplashAd with the three-argument
                    // create. The price is read as in the other paths, but a failure here is
                    // swallowed without a log.
                    AdInfo info = AdInfo.create(unionSlot.getSlotId(), unionSlot.getUnitId(), splashAd);
                    info.requestTag = requestId;
                    info.appInfo = unionSlot.getAppInfo();
                    info.webInfo = unionSlot.getWebInfo();
                    try {
                        if ("2".equals(unionSlot.getWf_switch())) {
                            info.price = ((Integer) splashAd.getMediaExtraInfo().get("price")).intValue();
                            info.cpm = String.format("%.2f", ((Integer) splashAd.getMediaExtraInfo().get("price")).intValue() / 100.0f).replace(",", ".");
                        } else {
                            info.cpm = unionSlot.getCpm();
                        }
                    } catch (Exception e) {
                    }
                    info.wfSort = unionSlot.getWf_sort();
                    info.wfSwitch = unionSlot.getWf_switch();
                    info.unitId = unionSlot.getUnitId();
                    info.validTime = unionSlot.getValid_time();
                    info.fetchDuration = System.currentTimeMillis() - unionSlot.getStartFetchTime();
                    UnionSplashAd unionSplashAd = new SplashAdImpl(splashAd, info);
                    // Unlike the video paths, splash success reports the ad as loaded but never
                    // reports a fill.
                    AdReporter.reportLoaded(info);
                    info.fetchDuration = 0;
                    // onLoad runs before the success log, which reads cpm and unitId back through
                    // the wrapper's AdInfo.
                    if (adListener != null) {
                        adListener.onLoad(unionSplashAd);
                    }
                    BLogger.d("UAD_LOG", ("2".equals(info.wfSwitch) ? "请求TT bidding开屏广告成功 cpm=" : "请求TT开屏广告成功 cpm=") + unionSplashAd.getAdInfo().cpm + " unitId=" + unionSplashAd.getAdInfo().unitId);
                }
            }, (int) timeout);
        }
    }

    /**
     * Loads a rewarded video from a SplashAdConfig. It uses the same guard, single-ad change and
     * delivery rules as loadFullScreenVideoAd3, plus a cache check before the request.
     */
    public static void loadRewardVideoAd3(final UnionAdSlot unionSlot, final SplashAdConfig config) {
        if (config == null) {
            return;
        }
        if (unionSlot == null || !sdkInitialized) {
            if (config.rewardListener != null) {
                config.rewardListener.onError(60006, "请求TT激励视频广告错误");
            }
            // The slot error is reported only for requests that are not preloads; the listener
            // gets 60006 either way.
            if (config.isBuff) {
                if (unionSlot != null) {
                    unionSlot.getSlotId();
                }
            } else {
                long slotId = 0;
                if (unionSlot != null) {
                    slotId = unionSlot.getSlotId();
                }
                AdReporter.reportSlotError(slotId, "tt", sdkInitialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "请求TT激励视频广告错误60006", true);
            return;
        }
        unionSlot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求TT激励视频广告 unitId=" + unionSlot.getUnitId(), !config.isBuff);
        // A preload for a unit that AdCacheSelector already has cached sends no request. With no
        // slot, or when onAdError(60007) returns true, handling stops here; otherwise onSdkFailed
        // moves on to the next source.
        if (config.isBuff && AdCacheSelector.hasCachedUnit(unionSlot.getUnitId())) {
            if (config.slot == null || config.slot.onAdError(60007, unionSlot.getUnitId() + "广告位已经存在缓存")) {
                return;
            }
            config.slot.onSdkFailed("tt");
            return;
        }
        // Sets the device id as the user id, a media extra built by ExtraParamsUtils from the
        // stored app id and the slot, and an ext string of "unitId=" plus the unit. Orientation
        // maps as in the full-screen path, and no express size is set.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(unionSlot.getUnitId()).setSupportDeepLink(true).setAdLoadType(config.isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD).setAdCount(unionSlot.getAdCount()).setImageAcceptedSize(1080, 1920).setUserID(AdTool.getAdTool().getDeviceId()).setMediaExtra(ExtraParamsUtils.getExtraParams(currentAppId, unionSlot)).setExt("unitId=" + unionSlot.getUnitId()).setOrientation(unionSlot.getOrientation() == 0 ? 2 : 1).build();
        AdReporter.reportVideoRequest(unionSlot, "tt", config.isBuff);
        TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity()).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            public void onError(int code, String message) {
                BLogger.e("UAD_LOG", unionSlot.getUnitId() + " 请求TT激励视频广告失败 " + code + " : " + message);
                // Logs the error and reports it as a load error for every request, and as an ad
                // error only for requests that are not preloads. Then config.slot decides through
                // onAdError, or the listener is told when there is no slot.
                AdReporter.reportLoadError(unionSlot, "tt", code, message);
                if (config.isBuff) {
                    new StringBuilder().append(code).append(":").append(message);
                } else {
                    AdReporter.reportAdError(unionSlot, "tt", code + ":" + message);
                }
                if (config.slot != null) {
                    if (!config.slot.onAdError(code, message)) {
                        config.slot.onSdkFailed("tt");
                    }
                } else if (config.rewardListener != null) {
                    config.rewardListener.onError(code, message);
                }
            }

            public void onRewardVideoAdLoad(TTRewardVideoAd rewardVideoAd) {
                // For a null ad, the backup-or-listener decision comes before the report, the
                // opposite order to the full-screen path.
                if (rewardVideoAd == null) {
                    if (config.slot == null || config.slot.isBackupExhausted()) {
                        if (config.rewardListener != null) {
                            config.rewardListener.onError(-1, "请求TT激励视频广告无返回数据");
                        }
                    } else {
                        config.slot.onSdkFailed("tt");
                    }
                    if (config.isBuff) {
                        unionSlot.getSlotId();
                    } else {
                        AdReporter.reportSlotError(unionSlot.getSlotId(), "tt", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "请求TT激励视频广告无返回数据");
                    return;
                }
                AdInfo info = AdInfo.create(unionSlot.getSlotId(), unionSlot.getUnitId(), rewardVideoAd);
                // The slot's scene is stored as a string on the AdInfo.
                info.scene = String.valueOf(unionSlot.getScene());
                info.requestTag = config.adId;
                info.appInfo = unionSlot.getAppInfo();
                info.webInfo = unionSlot.getWebInfo();
                try {
                    if ("2".equals(unionSlot.getWf_switch())) {
                        info.price = ((Integer) rewardVideoAd.getMediaExtraInfo().get("price")).intValue();
                        info.cpm = String.format("%.2f", ((Integer) rewardVideoAd.getMediaExtraInfo().get("price")).intValue() / 100.0f).replace(",", ".");
                    } else {
                        info.cpm = unionSlot.getCpm();
                    }
                } catch (Exception e) {
                    Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                }
                info.wfSwitch = unionSlot.getWf_switch();
                info.wfSort = unionSlot.getWf_sort();
                info.validTime = unionSlot.getValid_time();
                info.fetchDuration = System.currentTimeMillis() - unionSlot.getStartFetchTime();
                info.reqCount = unionSlot.getReq_count();
                info.retryCount = unionSlot.getRty_cn();
                info.isForce = unionSlot.isIs_force();
                info.adOnlineStatus = unionSlot.getAd_online_staus();
                // Applies the same duplicate-material rule as the full-screen path, using the
                // reward-specific check. A duplicate preload ends with onAdError(60007) and, when
                // that returns false, onSdkFailed.
                boolean hasSameMaterial = AdCacheChecker.hasSameRewardMaterial(unionSlot.getSlotId(), rewardVideoAd);
                if (config.isBuff && hasSameMaterial) {
                    BLogger.d("UAD_LOG", "请求TT激励视频广告成功、存在相同的物料，不做缓存");
                    AdReporter.reportDuplicateAd(info);
                    if (config.slot != null && !config.slot.onAdError(60007, "请求TT激励视频广告成功、存在相同的物料，不做缓存")) {
                        config.slot.onSdkFailed("tt");
                        return;
                    }
                    return;
                }
                RewardVideoAdImpl thirdRewardVideoAd = new RewardVideoAdImpl(rewardVideoAd, info);
                AdReporter.reportLoaded(info);
                info.fetchDuration = 0;
                if (!config.isBuff) {
                    AdReporter.reportFill(info);
                }
                BLogger.d("UAD_LOG", "请求TT激励视频广告成功", !config.isBuff);
                // Delivers as loadFullScreenVideoAd3 does: to the slot for preloads that have one,
                // and otherwise to rewardListener.
                if (config.slot != null && config.isBuff) {
                    config.slot.onAdLoaded(thirdRewardVideoAd);
                } else if (config.rewardListener != null) {
                    config.rewardListener.onLoad(thirdRewardVideoAd);
                }
            }

            public void onRewardVideoCached() {
            }

            public void onRewardVideoCached(TTRewardVideoAd ad) {
            }
        });
    }

    /**
     * Registers the ad behind a package name. Empty names and null infos are ignored, and a second
     * registration for the same name replaces the first.
     */
    public static void addInstallListener(String pkgName, AdInfo adInfo) {
        if (!TextUtils.isEmpty(pkgName) && adInfo != null) {
            if (installListeners == null) {
                installListeners = new WeakHashMap<>();
            }
            BLogger.d("UAD_LOG", "添加进TT安装监听队列 " + pkgName);
            installListeners.put(pkgName, adInfo);
        }
    }

    /**
     * Sends the loss to the TT-backed losing ad, with the price and bidder that beat it. Prices
     * are cpm values multiplied by 100. Only the reward branch handles a missing winner, the "1"
     * placeholder cpm and the BiddingCalculator override. The type checks run in order, so an
     * object matching several union types takes the first branch that fits.
     */
    public static void sendLossNotification(long slotId, Object winAd, Object lossAd) {
        // This default bidder name is sent in the reward branch when the calculator names "ks" as
        // the source.
        String reportBidder = "kuai";
        // The winner's name is derived from winAd's source: "gdt" becomes "ylh", "ks" becomes
        // "kuai", and any other source leaves it empty.
        String winBidder = "";
        // Every failure below is caught here and reported as a bidding error instead of
        // propagating: a null winAd in a non-null branch, a failed downcast, or an unparsable
        // cpm string. A type whose ad is not TT-backed therefore only leaves a bidding-error
        // report.
        try {
            // Branches use OR, so a branch is entered when either argument has that union type.
            // The loss is sent on lossAd's TT ad, while the winning price comes from
            // winAd.
            if ((winAd instanceof UnionRewardVideoAd) || (lossAd instanceof UnionRewardVideoAd)) {
                // When there is no usable winner, a loss is sent only if winAd is null and lossAd
                // exists. It uses the slot's average cpm times 100, "100" as the code and an empty
                // bidder; an average of 12.5 sends 1250.0. A non-null winAd without an AdInfo
                // sends nothing.
                if (winAd == null || ((UnionRewardVideoAd) winAd).getAdInfo() == null) {
                    if (winAd == null && lossAd != null) {
                        double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                        BLogger.d("UAD_BIDDING_LOG", "TT sendLossNotification avgCpm=" + avgCpm + " win_bidder=onLine", true);
                        ((RewardVideoAdImpl) lossAd).ttAd.loss(avgCpm * 100.0d, "100", "");
                        AdReporter.reportBiddingResult("tt", slotId, null, lossAd, "third_bidding_loss");
                    }
                } else {
                    // A winner cpm of "1" is replaced by the lowest cpm the ADX manager gives for
                    // the winner's slot. For example, a lowest value of 8 gives "8" and a price of
                    // 800.0; any other cpm string is parsed as it is.
                    int minCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) winAd).getAdInfo().slotId);
                    String cpm;
                    if ("1".equals(((UnionRewardVideoAd) winAd).getAdInfo().cpm)) {
                        cpm = minCpm + "";
                    } else {
                        cpm = ((UnionRewardVideoAd) winAd).getAdInfo().cpm;
                    }
                    double reportPrice = Double.parseDouble(cpm) * 100.0d;
                    if ("gdt".equals(((UnionRewardVideoAd) winAd).getAdInfo().source)) {
                        winBidder = "ylh";
                    } else if ("ks".equals(((UnionRewardVideoAd) winAd).getAdInfo().source)) {
                        winBidder = "kuai";
                    }
                    BLogger.d("UAD_BIDDING_LOG", "TT sendLossNotification reportPrice=" + reportPrice + " win_bidder=" + winBidder, true);
                    // buildLossReport receives both reward ads; its result can override the price
                    // and bidder, as noted below.
                    BiddingReportData result = BiddingCalculator.buildLossReport("tt", (UnionRewardVideoAd) winAd, (UnionRewardVideoAd) lossAd);
                    // A non-empty source from BiddingCalculator overrides both the price and the
                    // bidder name. The chosen value is written back into lossAd's AdInfo
                    // divided by 100. For example, reportCpm 8.5 sends 850.0 and stores "8.5".
                    if (!TextUtils.isEmpty(result.getSource())) {
                        reportPrice = result.getReportCpm() * 100.0d;
                        // A "ks" source leaves reportBidder at its default "kuai", and any source
                        // other than "gdt" or "ks" is sent under its own name.
                        if ("gdt".equals(result.getSource())) {
                            reportBidder = "ylh";
                        } else if (!"ks".equals(result.getSource())) {
                            reportBidder = result.getSource();
                        }
                        ((UnionRewardVideoAd) lossAd).getAdInfo().reportPrice = (reportPrice / 100.0d) + "";
                        ((UnionRewardVideoAd) lossAd).getAdInfo().biddingSource = result.getSource();
                        BLogger.e("UAD_BIDDING_LOG", "TT sendLossNotification reportPrice2=" + reportPrice + " win_bidder2=" + reportBidder, true);
                    } else {
                        // Without a calculator source, the name derived from winAd is sent, which
                        // may be empty. The loss code is "102" in this case and in the override
                        // case.
                        reportBidder = winBidder;
                    }
                    ((RewardVideoAdImpl) lossAd).ttAd.loss(reportPrice, "102", reportBidder);
                    // The bidding result is reported with winAd's AdInfo under the loss tag, after
                    // loss() has been sent.
                    AdReporter.reportBiddingResult("tt", slotId, ((UnionRewardVideoAd) winAd).getAdInfo(), (UnionRewardVideoAd) lossAd, "third_bidding_loss");
                }
            } else if ((winAd instanceof UnionSplashAd) || (lossAd instanceof UnionSplashAd)) {
                // These branches assume winAd is non-null and has a parsable cpm; otherwise
                // the catch below handles the exception.
                double reportPrice = Double.parseDouble(((UnionSplashAd) winAd).getAdInfo().cpm) * 100.0d;
                if ("gdt".equals(((UnionSplashAd) winAd).getAdInfo().source)) {
                    winBidder = "ylh";
                } else if ("ks".equals(((UnionSplashAd) winAd).getAdInfo().source)) {
                    winBidder = "kuai";
                }
                BLogger.e("UAD_BIDDING_LOG", "开屏tt sendLossNotification reportPrice=" + reportPrice);
                ((UnionSplashAd) lossAd).getTTSplashAd().loss(reportPrice, "102", winBidder);
                AdReporter.reportBiddingResult("tt", slotId, ((UnionSplashAd) winAd).getAdInfo(), (UnionSplashAd) lossAd, "third_bidding_loss");
            } else if ((winAd instanceof UnionInteractionAd) || (lossAd instanceof UnionInteractionAd)) {
                double reportPrice = Double.parseDouble(((UnionInteractionAd) winAd).getAdInfo().cpm) * 100.0d;
                if ("gdt".equals(((UnionInteractionAd) winAd).getAdInfo().source)) {
                    winBidder = "ylh";
                } else if ("ks".equals(((UnionInteractionAd) winAd).getAdInfo().source)) {
                    winBidder = "kuai";
                }
                BLogger.e("UAD_BIDDING_LOG", "插屏tt sendLossNotification reportPrice=" + reportPrice);
                ((UnionInteractionAd) lossAd).getTTFullScreenVideoAd().loss(reportPrice, "102", winBidder);
                AdReporter.reportBiddingResult("tt", slotId, ((UnionInteractionAd) winAd).getAdInfo(), lossAd, "third_bidding_loss");
            } else if ((winAd instanceof UnionBannerAd) || (lossAd instanceof UnionBannerAd)) {
                double reportPrice = Double.parseDouble(((UnionBannerAd) winAd).getAdInfo().cpm) * 100.0d;
                if ("gdt".equals(((UnionBannerAd) winAd).getAdInfo().source)) {
                    winBidder = "ylh";
                } else if ("ks".equals(((UnionBannerAd) winAd).getAdInfo().source)) {
                    winBidder = "kuai";
                }
                BLogger.e("UAD_BANNER_LOG", "tt banner sendLossNotification reportPrice=" + reportPrice);
                ((BannerAdWrapper) lossAd).ttAd.loss(reportPrice, "102", winBidder);
                AdReporter.reportBiddingResult("tt", slotId, ((UnionBannerAd) winAd).getAdInfo(), lossAd, "third_bidding_loss");
            } else if ((winAd instanceof UnionFeedAd) || (lossAd instanceof UnionFeedAd)) {
                double reportPrice = Double.parseDouble(((UnionFeedAd) winAd).getAdInfo().cpm) * 100.0d;
                if ("gdt".equals(((UnionFeedAd) winAd).getAdInfo().source)) {
                    winBidder = "ylh";
                } else if ("ks".equals(((UnionFeedAd) winAd).getAdInfo().source)) {
                    winBidder = "kuai";
                }
                BLogger.d("UAD_FEED_LOG", "tt feed sendLossNotification reportPrice=" + reportPrice);
                ((UnionFeedAd) lossAd).getTtNativeExpressAd().loss(reportPrice, "102", winBidder);
                AdReporter.reportBiddingResult("tt", slotId, ((UnionFeedAd) winAd).getAdInfo(), lossAd, "third_bidding_loss");
            } else if ((winAd instanceof UnionFullScreenVideoAd) || (lossAd instanceof UnionFullScreenVideoAd)) {
                double reportPrice = Double.parseDouble(((UnionFullScreenVideoAd) winAd).getAdInfo().cpm) * 100.0d;
                if ("gdt".equals(((UnionFullScreenVideoAd) winAd).getAdInfo().source)) {
                    winBidder = "ylh";
                } else if ("ks".equals(((UnionFullScreenVideoAd) winAd).getAdInfo().source)) {
                    winBidder = "kuai";
                }
                BLogger.d("UAD_FULL_LOG", "tt full sendLossNotification reportPrice=" + reportPrice);
                ((FullScreenVideoAdImpl) lossAd).ttAd.loss(reportPrice, "102", winBidder);
                AdReporter.reportBiddingResult("tt", slotId, ((UnionFullScreenVideoAd) winAd).getAdInfo(), lossAd, "third_bidding_loss");
            }
        } catch (Exception e) {
            // Logs the failure and then reports it under "third_bidding_loss"; nothing is
            // rethrown, so callers get no signal.
            BLogger.e("UAD_BIDDING_LOG", "sendLossNotification error=" + e.getMessage());
            AdReporter.reportBiddingError("tt", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

    /**
     * Gives the winning TT ad the runner-up price through win() and sets the ad's own price
     * through setPrice(). A branch runs only when both ads are the same union type, so a mixed
     * pair or a null argument does nothing.
     */
    public static void sendWinNotification(long slotId, Object winAd, Object lossAd) {
        try {
            // In the reward branch, the runner-up price is lossAd's cpm times 100, with "1"
            // replaced by the lowest cpm for lossAd's slot, as in the loss path.
            if ((winAd instanceof UnionRewardVideoAd) && (lossAd instanceof UnionRewardVideoAd)) {
                if (winAd != null && ((UnionRewardVideoAd) winAd).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "TT sendWinNotification ecpm=" + ((UnionRewardVideoAd) winAd).getAdInfo().price, true);
                    double reportPrice = 0.0d;
                    if (lossAd != null) {
                        // The lowest cpm is looked up with the slot id from lossAd's AdInfo, not
                        // with the slotId parameter.
                        int minCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) lossAd).getAdInfo().slotId);
                        if ("1".equals(((UnionRewardVideoAd) lossAd).getAdInfo().cpm)) {
                            reportPrice = Double.parseDouble(minCpm + "") * 100.0d;
                        } else {
                            reportPrice = Double.parseDouble(((UnionRewardVideoAd) lossAd).getAdInfo().cpm) * 100.0d;
                        }
                        // When the calculator returns a source, its price replaces the
                        // opponent-derived one and is also stored on lossAd's AdInfo, scaled
                        // back by 100.
                        BiddingReportData data = BiddingCalculator.buildWinReport("tt", (UnionRewardVideoAd) winAd, (UnionRewardVideoAd) lossAd);
                        if (!TextUtils.isEmpty(data.getSource())) {
                            reportPrice = data.getReportCpm() * 100.0d;
                            ((UnionRewardVideoAd) lossAd).getAdInfo().reportPrice = (reportPrice / 100.0d) + "";
                            ((UnionRewardVideoAd) lossAd).getAdInfo().biddingSource = data.getSource();
                        }
                    } else {
                        reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0d;
                    }
                    // win() receives the price derived from lossAd, while setPrice() receives
                    // this ad's own integer price from its AdInfo.
                    BLogger.d("UAD_BIDDING_LOG", "TT 竞价成功，第二高 reportPrice=" + reportPrice, true);
                    // For example, a lossAd cpm of "6.5" with no calculator source sends
                    // win(650.0) and then calls setPrice with winAd's AdInfo.price, such as
                    // 1234.0.
                    BLogger.d("UAD_BIDDING_LOG", "TT sendWinNotification setPrice=" + ((UnionRewardVideoAd) winAd).getAdInfo().price, true);
                    ((RewardVideoAdImpl) winAd).ttAd.win(reportPrice);
                    ((RewardVideoAdImpl) winAd).ttAd.setPrice((double) ((UnionRewardVideoAd) winAd).getAdInfo().price);
                    AdReporter.reportBiddingResult("tt", slotId, ((UnionRewardVideoAd) winAd).getAdInfo(), lossAd, "third_bidding_win");
                }
            } else if ((winAd instanceof UnionSplashAd) && (lossAd instanceof UnionSplashAd)) {
                // The splash branch and every branch after it skip the placeholder substitution
                // and the calculator: lossAd's cpm string times 100 goes straight to win().
                if (winAd != null && ((UnionSplashAd) winAd).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "开屏TT sendWinNotification ecpm=" + ((UnionSplashAd) winAd).getAdInfo().price, true);
                    // A null or non-numeric cpm throws here and lands in the catch before win() is
                    // called.
                    double reportPrice = Double.parseDouble(((UnionSplashAd) lossAd).getAdInfo().cpm) * 100.0d;
                    ((UnionSplashAd) winAd).getTTSplashAd().win(reportPrice);
                    ((UnionSplashAd) winAd).getTTSplashAd().setPrice((double) ((UnionSplashAd) winAd).getAdInfo().price);
                    AdReporter.reportBiddingResult("tt", slotId, ((UnionSplashAd) winAd).getAdInfo(), lossAd, "third_bidding_win");
                }
            } else if ((winAd instanceof UnionInteractionAd) && (lossAd instanceof UnionInteractionAd)) {
                // In the interstitial branch, win and setPrice go to the full-screen ad from
                // getTTFullScreenVideoAd().
                if (winAd != null && ((UnionInteractionAd) winAd).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "插屏TT sendWinNotification ecpm=" + ((UnionInteractionAd) winAd).getAdInfo().price, true);
                    double reportPrice = Double.parseDouble(((UnionInteractionAd) lossAd).getAdInfo().cpm) * 100.0d;
                    ((UnionInteractionAd) winAd).getTTFullScreenVideoAd().win(reportPrice);
                    ((UnionInteractionAd) winAd).getTTFullScreenVideoAd().setPrice((double) ((UnionInteractionAd) winAd).getAdInfo().price);
                    AdReporter.reportBiddingResult("tt", slotId, ((UnionInteractionAd) winAd).getAdInfo(), lossAd, "third_bidding_win");
                }
            } else if ((winAd instanceof UnionBannerAd) && (lossAd instanceof UnionBannerAd)) {
                // In the banner branch winAd must be a BannerAdWrapper, whose ttAd receives win
                // and setPrice.
                if (winAd != null && ((UnionBannerAd) winAd).getAdInfo() != null) {
                    BLogger.d("UAD_BANNER_LOG", "TT banner sendWinNotification ecpm=" + ((UnionBannerAd) winAd).getAdInfo().price, true);
                    double reportPrice = Double.parseDouble(((UnionBannerAd) lossAd).getAdInfo().cpm) * 100.0d;
                    ((BannerAdWrapper) winAd).ttAd.win(reportPrice);
                    ((BannerAdWrapper) winAd).ttAd.setPrice((double) ((UnionBannerAd) winAd).getAdInfo().price);
                    AdReporter.reportBiddingResult("tt", slotId, ((UnionBannerAd) winAd).getAdInfo(), lossAd, "third_bidding_win");
                }
            } else if ((winAd instanceof UnionFeedAd) && (lossAd instanceof UnionFeedAd)) {
                // In the feed branch, win and setPrice go to getTtNativeExpressAd() on winAd.
                if (winAd != null && ((UnionFeedAd) winAd).getAdInfo() != null) {
                    double reportPrice = Double.parseDouble(((UnionFeedAd) lossAd).getAdInfo().cpm) * 100.0d;
                    BLogger.d("UAD_FEED_LOG", "tt feed sendWinNotification ecpm=" + ((UnionFeedAd) winAd).getAdInfo().price, true);
                    ((UnionFeedAd) winAd).getTtNativeExpressAd().win(reportPrice);
                    ((UnionFeedAd) winAd).getTtNativeExpressAd().setPrice((double) ((UnionFeedAd) winAd).getAdInfo().price);
                    AdReporter.reportBiddingResult("tt", slotId, ((UnionFeedAd) winAd).getAdInfo(), lossAd, "third_bidding_win");
                }
            } else if ((winAd instanceof UnionFullScreenVideoAd) && (lossAd instanceof UnionFullScreenVideoAd) && winAd != null && ((UnionFullScreenVideoAd) winAd).getAdInfo() != null) {
                double reportPrice = Double.parseDouble(((UnionFullScreenVideoAd) lossAd).getAdInfo().cpm) * 100.0d;
                BLogger.d("UAD_FULL_LOG", "tt full sendWinNotification ecpm=" + ((UnionFullScreenVideoAd) winAd).getAdInfo().price, true);
                ((FullScreenVideoAdImpl) winAd).ttAd.win(reportPrice);
                ((FullScreenVideoAdImpl) winAd).ttAd.setPrice((double) ((UnionFullScreenVideoAd) winAd).getAdInfo().price);
                AdReporter.reportBiddingResult("tt", slotId, ((UnionFullScreenVideoAd) winAd).getAdInfo(), lossAd, "third_bidding_win");
            }
        } catch (Exception e) {
            // Reports failures under "third_bidding_win" without writing a log line, unlike the
            // loss path.
            AdReporter.reportBiddingError("tt", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }
}
