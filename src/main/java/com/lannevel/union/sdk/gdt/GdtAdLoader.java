/*
 * Loads, shows and settles bids for ads from the GDT SDK (com.qq.e) in banner, feed, draw,
 * interstitial, splash, reward and full-screen form. Each loader builds the SDK object on the
 * current non-ad activity and attaches an anonymous listener. In most formats that listener's load
 * callback fills an AdInfo from the slot, using the SDK's ECPM when wf_switch is "2", then hands a
 * wrapper to the caller or the cache slot. Wrappers receive their SDK object before loading,
 * because the callbacks read it back from them. The win and loss reports later send prices through
 * those wrappers. Static state is shared across calls: lastShowTime times the latest show, and
 * installListeners ties clicked download ads to install reports.
 */
package com.lannevel.union.sdk.gdt;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.AdConstant;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.guard.AdGate;
import com.lannevel.union.sdk.draw.AdInfo;
import com.lannevel.union.sdk.draw.BannerAdWrapper;
import com.lannevel.union.sdk.draw.FullScreenVideoAdImpl;
import com.lannevel.union.sdk.draw.InteractionAdWrapper;
import com.lannevel.union.sdk.draw.RewardVideoAdImpl;
import com.lannevel.union.sdk.draw.RewardVideoEventListener;
import com.lannevel.union.sdk.draw.SplashAdConfig;
import com.lannevel.union.sdk.draw.SplashAdImpl;
import com.lannevel.union.sdk.draw.UnionDrawVideoAdImpl;
import com.lannevel.union.sdk.draw.UnionFeedAdImpl;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.waterfall.BackupAdCallback;
import com.lannevel.union.sdk.adcache.AdCache;
import com.lannevel.union.sdk.adcache.AdCacheChecker;
import com.lannevel.union.sdk.adcache.AdCacheSelector;
import com.lannevel.union.sdk.adcache.AdPlayTracker;
import com.lannevel.union.sdk.adcache.BiddingCalculator;
import com.lannevel.union.sdk.utils.ExtraParamsUtils;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADZoomOutListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Every member is static, so all loads and reports share the fields below.
 */
public final class GdtAdLoader {
    /**
     * App id given to the last successful GDTAdSdk.init. initSdk compares a new id against it to
     * decide whether to initialize again.
     */
    private static String appId;
    /**
     * Set after the first successful init. Together with appId, it stops repeat initSdk calls that
     * pass the same id from initializing a second time.
     */
    private static boolean sdkInitialized;
    /**
     * Package name to AdInfo for ads whose click asked for install tracking. It is filled by
     * registerInstallListener and drained by notifyInstalled.
     */
    private static WeakHashMap<String, AdInfo> installListeners;
    /**
     * Latest native request built by loadFeedAdList or loadDrawVideoAd. Each of those calls
     * replaces it, so only the most recent request is held here.
     */
    private static NativeUnifiedAD nativeUnifiedAd;
    /**
     * Time in ms of the latest interstitial open, reward show or full-screen open. Close handlers
     * subtract it from the current time to get the duration they report. The field is shared, so
     * if shows of different ads overlapped, each duration would be measured from whichever one
     * opened last.
     */
    private static long lastShowTime;
    /**
     * Main-thread handler that showInteractionAdWithInfo uses to delay its fallback show by one
     * second.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Tells the winning wrapper's SDK object that it won. The branch is chosen by winAd's type and
     * runs only when lossAd is the same kind of ad; a mixed pair sends nothing. Reward video
     * passes a map holding the expected cost price and the highest loss price. Every other format
     * passes only the winner's own ecpm. Each branch then records the win through AdReporter.
     */
    public static void reportWinBidding(long slotId, Object winAd, Object lossAd) {
        try {
            if (winAd instanceof UnionRewardVideoAd && lossAd instanceof UnionRewardVideoAd) {
                if (null == winAd || null == ((UnionRewardVideoAd) winAd).getAdInfo()) {
                    return;
                }
                BLogger.d("UAD_BIDDING_LOG", "gdt sendWinNotification ecpm=" + ((UnionRewardVideoAd) winAd).getAdInfo().ecpm, true);
                double reportPrice;
                if (null != lossAd) {
                    // A loser cpm of exactly "1" is replaced by the lowest cpm configured for the
                    // loser's slot before it is scaled.
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) lossAd).getAdInfo().slotId);
                    String lossCpm = "1".equals(((UnionRewardVideoAd) lossAd).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd) lossAd).getAdInfo().cpm;
                    // Loss price is the loser's cpm times 100. Example: a loser cpm of "5.20"
                    // gives 520.0. A cpm of "1", with a lowest cpm of 3 for that slot, gives
                    // 300.0.
                    reportPrice = Double.parseDouble(lossCpm) * 100;
                    //上报三方
                    BiddingReportData biddingReportData = BiddingCalculator.buildWinReport("gdt", (UnionRewardVideoAd) winAd, (UnionRewardVideoAd) lossAd);
                    BLogger.d("UAD_BIDDING_LOG", "GDT sendWinNotification win price=" + reportPrice, true);
                    // When BiddingCalculator names a source, its report cpm overrides the price
                    // and is written back onto the loser as winPrice and bidSource. Example: a
                    // report cpm of 4.5 gives reportPrice 450.0 and winPrice "4.5".
                    if (!TextUtils.isEmpty(biddingReportData.getSource())) {
                        reportPrice = biddingReportData.getReportCpm() * 100;
                        ((UnionRewardVideoAd) lossAd).getAdInfo().winPrice = "" + reportPrice / 100;
                        ((UnionRewardVideoAd) lossAd).getAdInfo().bidSource = biddingReportData.getSource();
                        BLogger.e("UAD_BIDDING_LOG", "GDT sendWinNotification win price2=" + reportPrice, true);
                    }
                } else {
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    reportPrice = avgCpm * 100;
                }
                // Keys read by the map form of sendWinNotification: the winner's own ecpm as the
                // expected cost, and the loss price computed above.
                Map<String, Object> biddingInfo = new HashMap<>();
                biddingInfo.put("expectCostPrice", ((UnionRewardVideoAd) winAd).getAdInfo().ecpm);
                biddingInfo.put("highestLossPrice", reportPrice);
                ((RewardVideoAdImpl) winAd).rewardVideoAD.sendWinNotification(biddingInfo);
                AdReporter.reportBidding("gdt", slotId, ((UnionRewardVideoAd) winAd).getAdInfo(), lossAd, "third_bidding_win");
            } else if (winAd instanceof UnionInteractionAd && lossAd instanceof UnionInteractionAd) {
                // Interstitial follows the simple pattern shared by the remaining formats: stop if
                // the winner has no AdInfo, otherwise send the winner's ecpm as the win price.
                if (null == winAd || null == ((UnionInteractionAd) winAd).getAdInfo()) {
                    return;
                }
                BLogger.d("UAD_BIDDING_LOG", "gdt sendWinNotification2 ecpm=" + ((UnionInteractionAd) winAd).getAdInfo().ecpm, true);
                // The SDK object is read from the wrapper, where loadInteractionAd stored it
                // before loading.
                UnifiedInterstitialAD interstitialAD = ((InteractionAdWrapper) winAd).getUnifiedInterstitialAD();
                interstitialAD.sendWinNotification(((UnionInteractionAd) winAd).getAdInfo().ecpm);
                AdReporter.reportBidding("gdt", slotId, ((UnionInteractionAd) winAd).getAdInfo(), lossAd, "third_bidding_win");

            } else if (winAd instanceof UnionSplashAd && lossAd instanceof UnionSplashAd) {
                if (null == winAd || null == ((UnionSplashAd) winAd).getAdInfo()) {
                    return;
                }
                BLogger.d("UAD_BIDDING_LOG", "开屏gdt sendWinNotification ecpm=" + ((UnionSplashAd) winAd).getAdInfo().ecpm, true);
                ((UnionSplashAd) winAd).getSplashAD().sendWinNotification(((UnionSplashAd) winAd).getAdInfo().ecpm);
                AdReporter.reportBidding("gdt", slotId, ((UnionSplashAd) winAd).getAdInfo(), lossAd, "third_bidding_win");

            } else if (winAd instanceof UnionBannerAd && lossAd instanceof UnionBannerAd) {
                if (null == winAd || null == ((UnionBannerAd) winAd).getAdInfo()) {
                    return;
                }
                BLogger.d("UAD_BANNER_LOG", "gdt banner sendWinNotification ecpm=" + ((UnionBannerAd) winAd).getAdInfo().ecpm, true);
                ((BannerAdWrapper) winAd).bannerView.sendWinNotification(((UnionBannerAd) winAd).getAdInfo().ecpm);
                AdReporter.reportBidding("gdt", slotId, ((UnionBannerAd) winAd).getAdInfo(), lossAd, "third_bidding_win");

            } else if (winAd instanceof UnionFeedAd && lossAd instanceof UnionFeedAd) {
                if (null == winAd || null == ((UnionFeedAd) winAd).getAdInfo()) {
                    return;
                }
                BLogger.d("UAD_FEED_LOG", "gdt feed sendWinNotification ecpm=" + ((UnionFeedAd) winAd).getAdInfo().ecpm, true);
                ((UnionFeedAd) winAd).getGdtExpressFeedAd().sendWinNotification(((UnionFeedAd) winAd).getAdInfo().ecpm);
                AdReporter.reportBidding("gdt", slotId, ((UnionFeedAd) winAd).getAdInfo(), lossAd, "third_bidding_win");

            } else if (winAd instanceof UnionFullScreenVideoAd && lossAd instanceof UnionFullScreenVideoAd) {
                if (null == winAd || null == ((UnionFullScreenVideoAd) winAd).getAdInfo()) {
                    return;
                }
                BLogger.d("UAD_FULL_LOG", "gdt full sendWinNotification ecpm=" + ((UnionFullScreenVideoAd) winAd).getAdInfo().ecpm, true);
                ((FullScreenVideoAdImpl) winAd).interstitialAd.sendWinNotification(((UnionFullScreenVideoAd) winAd).getAdInfo().ecpm);
                AdReporter.reportBidding("gdt", slotId, ((UnionFullScreenVideoAd) winAd).getAdInfo(), lossAd, "third_bidding_win");
            }

        }catch (Exception e){
        	// Any exception in a branch, such as a wrapper of an unexpected concrete class or a
        	// loser without AdInfo, ends here. It is sent as a bidding error and never reaches the
        	// caller.
        	AdReporter.reportBiddingError("gdt",slotId,"third_bidding_win",e.getLocalizedMessage());
		}
    }



    /**
     * Applies the privacy settings on every call, then initializes the SDK only when needed. The
     * flags follow the ADX manager's forbid switch: when forbidden, install-status collection and
     * reading of MAC address, Android ID and device ID are all turned off.
     */
    public static void initSdk(Context context, String appId) {
        try {
            boolean isForbid = AdTool.getAdTool().getAdxManager().isForbidPerm();
            GlobalSetting.setEnableCollectAppInstallStatus(!isForbid);
            Map<String, Boolean> privacyInfo = new HashMap<>();
            privacyInfo.put("mac_address", !isForbid);
            privacyInfo.put("android_id", !isForbid);
            privacyInfo.put("device_id", !isForbid);
            GlobalSetting.setAgreeReadPrivacyInfo(privacyInfo);
            // && binds tighter than ||. Init therefore runs when an id is given and none has
            // succeeded yet, or when a stored id exists and differs from the new one. Example:
            // calls with "A", then "A", then "B" initialize on the first and third calls only.
            if (!TextUtils.isEmpty(appId) && sdkInitialized == false
                    || !TextUtils.isEmpty(GdtAdLoader.appId) && !GdtAdLoader.appId.equals(appId)) {
                GDTAdSdk.init(context, appId);
                // The flag and the stored id change only after init returns without throwing, so a
                // failed init is tried again on the next call.
                sdkInitialized = true;
                GdtAdLoader.appId = appId;
                AdReporter.reportInit("gdt", 1, "");
                BLogger.d("UAD_LOG", "广点通SDK初始化成功 isForbid:" + isForbid, true);
            }
        } catch (Exception e) {
            // A failure is reported with status 0 and the exception message, or with an empty
            // string when the exception has no message.
            AdReporter.reportInit("gdt", 0, e.getMessage() == null ? "" : e.getMessage());
            BLogger.e("UAD_LOG", "广点通SDK初始化失败", true);
            e.printStackTrace();
        }
    }

    /**
     * Shows a splash that loadSplashAd fetched with fetchAdOnly, inside the given container. A
     * null ad is ignored and nothing is reported.
     */
    public static void showSplashAd(ViewGroup viewGroup, SplashAD splashAD) {
        if (null != splashAD) {
            splashAD.showAd(viewGroup);
        }
    }

    /**
     * Requests one banner and delivers it to listener.onLoad as a single-element list. When the
     * SDK has no ad, the backup callback is tried before the listener's onError. useBidding only
     * suppresses the fill report on success.
     */
    public static void loadBannerAd(final UnionAdSlot adSlot, final UnionBannerAd.UnionBannerAdListener listener, final BackupAdCallback backupAdCallback, final String requestId, final boolean useBidding) {
        // A null slot fails at once with code 60001, and the slot error is reported with slot id
        // 0.
        if (null == adSlot) {
            if (null != listener) {
                listener.onError(60001, "请求GDT banner广告错误");
            }
            AdReporter.reportSlotError(null == adSlot ? 0 : adSlot.getSlotId(), "gdt", 60001, "");
            BLogger.e("UAD_BANNER_LOG", "请求GDT banner广告错误 60001", true);
            return;
        }
        BLogger.d("UAD_BANNER_LOG", "请求GDT模板 banner广告 adCount = " + adSlot.getAdCount() + " unitId=" + adSlot.getUnitId());
        AdReporter.reportRequestStart(adSlot, "gdt");
        // Created before the view so that the listener can read bannerView back from it in
        // onADReceive.
        final BannerAdWrapper bannerAdWrapper = new BannerAdWrapper(adSlot);
        UnifiedBannerView banner = new UnifiedBannerView(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), adSlot.getUnitId(), new UnifiedBannerADListener() {
            // Assigned on receive and reused by the exposure and click reports. It stays null if
            // those callbacks fire without a receive.
            private AdInfo adInfo;

            @Override
            public void onNoAD(AdError adError) {
                BLogger.d("UAD_BANNER_LOG", "请求GDT模板 banner广告失败 msg = " + adError.getErrorMsg() + "  code =" + adError.getErrorCode() + " hashCode:" + this.hashCode());
                // The backup takes priority. The listener hears the error only when there is no
                // backup callback or the backup has run out. The ad error is reported in either
                // case.
                if (backupAdCallback != null && !backupAdCallback.isBackupExhausted()) {
                    backupAdCallback.onSdkFailed("gdt");
                } else if (null != listener) {
                    listener.onError(adError.getErrorCode(), adError.getErrorMsg());
                }

                AdReporter.reportAdError(adSlot, "gdt", adError.getErrorCode() + ":" + adError.getErrorMsg());
                BLogger.e("UAD_BANNER_LOG", "请求GDT模板 banner广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg());
            }

            @Override
            public void onADReceive() {
                // The AdInfo is built from the wrapper's view, which must already be set when this
                // callback runs.
                adInfo = AdInfo.createBanner(adSlot.getSlotId(), adSlot.getUnitId(), bannerAdWrapper.bannerView);
                adInfo.requestId = requestId;
                adInfo.appInfo = adSlot.getAppInfo();
                adInfo.webInfo = adSlot.getWebInfo();
                adInfo.source = "gdt";
                // When wf_switch is "2", the price comes from the SDK: ECPM divided by 100 to two
                // decimals. Commas become dots because String.format follows the default locale.
                // Example: ECPM 1234 gives "12.34", which some locales print as "12,34" before the
                // replace. Otherwise the slot's configured cpm is used. A failure here leaves cpm
                // unset, but the ad is still delivered.
                try {
                    if ("2".equals(adSlot.getWf_switch())) {
                        adInfo.ecpm = bannerAdWrapper.bannerView.getECPM();
                        adInfo.ecpmLevel = bannerAdWrapper.bannerView.getECPMLevel();
                        String cpm = String.format("%.2f", bannerAdWrapper.bannerView.getECPM() / 100f);
                        adInfo.cpm = cpm.replace(",", ".");
                        Log.e("UAD_BANNER_LOG", "gdt bd cpm=" + cpm + " unitId=" + adSlot.getUnitId());
                    } else {
                        adInfo.cpm = adSlot.getCpm();
                    }
                } catch (Exception e) {
                    Log.e("UAD_BANNER_LOG", "gdt setCpm error:" + e.getMessage());
                }
                adInfo.wfSwitch = adSlot.getWf_switch();
                adInfo.wfSort = adSlot.getWf_sort();
                adInfo.validTime = adSlot.getValid_time();
                // Load time is measured from the slot's fetch start and sent with the success
                // report. It is then zeroed, so any later report built from this AdInfo carries 0.
                adInfo.costTime = System.currentTimeMillis() - adSlot.getStartFetchTime();
                adInfo.reqCount = adSlot.getReq_count();
                adInfo.retryCount = adSlot.getRty_cn();
                adInfo.isForce = adSlot.isIs_force();
                AdReporter.reportSuccess(adInfo);
                adInfo.costTime = 0;
                // In bidding mode, no fill report is sent here.
                if(!useBidding) {
                    AdReporter.reportFill(adInfo);
                }
                // The AdInfo is attached to the wrapper only when there is a listener to receive
                // it.
                if (null != listener) {
                    bannerAdWrapper.setAdInfo(adInfo);
                    List<UnionBannerAd> ads = new ArrayList<>();
                    ads.add(bannerAdWrapper);
                    listener.onLoad(ads);
                    BLogger.d("UAD_BANNER_LOG", "请求GDT banner广告成功 cpm=" + bannerAdWrapper.getAdInfo().cpm + " unitId=" + bannerAdWrapper.getAdInfo().unitId + " wf_switch=" + bannerAdWrapper.getAdInfo().wfSwitch);
                }
            }

            @Override
            public void onADExposure() {
                AdReporter.reportExpose(adInfo);
                // Besides the expose report, exposure asks AdCache to preload the next banner for
                // this slot.
                AdCache.getInstance().preloadBannerWf(adSlot);
            }

            @Override
            public void onADClosed() {

            }

            @Override
            public void onADClicked() {
                AdReporter.reportClick(adInfo);
            }

            @Override
            public void onADLeftApplication() {

            }
        });
        // Must be set before loadAD, because onADReceive reads the view back from the wrapper.
        bannerAdWrapper.bannerView = banner;
        // 不自动刷新
        banner.setRefresh(0);
        // 发起广告请求
        banner.loadAD();
    }

    /**
     * Requests adSlot.getAdCount() native ads and wraps each one with its own AdInfo. Unlike the
     * express loader, an empty result goes straight to the listener with -1 plus a 60008 slot
     * error; the backup callback is not tried.
     */
    public static void loadFeedAdList(final UnionAdSlot adSlot, final UnionFeedAd.UnionFeedAdListener listener, final BackupAdCallback backupAdCallback, final String requestId) {
        if (null == adSlot) {
            if (null != listener) {
                listener.onError(60001, "请求GDT信息流广告错误");
            }
            AdReporter.reportSlotError(null == adSlot ? 0 : adSlot.getSlotId(), "gdt", 60001, "");
            BLogger.e("UAD_LOG", "请求GDT信息流广告错误 60001", true);
            return;
        }
        BLogger.d("UAD_LOG", "请求GDT信息流广告 adCount = " + adSlot.getAdCount());
        if (adSlot.getExpressViewWidth() != 0) {
            adSlot.getExpressViewWidth();
        }

        AdReporter.reportRequestStart(adSlot, "gdt");
        // Stored in the static field, so this replaces any request held from an earlier feed or
        // draw load.
        nativeUnifiedAd = new NativeUnifiedAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), adSlot.getUnitId(), new NativeADUnifiedListener() {

            @Override
            public void onNoAD(AdError adError) {
                if (backupAdCallback != null && !backupAdCallback.isBackupExhausted()) {
                    backupAdCallback.onSdkFailed("gdt");
                } else if (null != listener) {
                    listener.onError(adError.getErrorCode(), adError.getErrorMsg());
                }
                AdReporter.reportAdError(adSlot, "gdt", adError.getErrorCode() + ":" + adError.getErrorMsg());
                BLogger.e("UAD_LOG", "请求GDT信息流广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg());

            }

            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                // Each returned item gets its own AdInfo and wrapper. Success is reported for
                // every item, even when no listener is there to receive them.
                if (null != list && list.size() != 0) {

                    BLogger.d("GDTHelper", "list.size()" + list.size());
                    List<UnionFeedAd> fillAdList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), list.get(i));
                        adInfo.requestId = requestId;
                        adInfo.appInfo = adSlot.getAppInfo();
                        adInfo.webInfo = adSlot.getWebInfo();
                        adInfo.template = adSlot.getTemplate();
                        adInfo.expressWidth = adSlot.getExpressViewWidth();
                        adInfo.expressHeight = adSlot.getExpressViewHeight();
                        adInfo.retryCount = adSlot.getRty_cn();
                        UnionFeedAdImpl feedAd = new UnionFeedAdImpl(list.get(i), adInfo);
                        if (null != listener) {
                            fillAdList.add(feedAd);
                        }
                        AdReporter.reportSuccess(adInfo);
                        BLogger.d("UAD_LOG", "请求GDT信息流广告成功 " + feedAd.toString());
                    }
                    if (null != listener) {
                        listener.onLoad(fillAdList);
                    }
                } else {
                    if (null != listener) {
                        listener.onError(-1, "请求GDT信息流广告无返回数据");
                    }
                    AdReporter.reportSlotError(adSlot.getSlotId(), "gdt", 60008, "");
                    BLogger.e("UAD_LOG", "请求GDT信息流广告无返回数据");
                }
            }
        });

        nativeUnifiedAd.loadData(adSlot.getAdCount());
    }

    /**
     * Requests one template feed ad. The AdInfo is built when the list arrives and refreshed on
     * render success. Fill is counted on exposure rather than on load, and only outside bidding.
     */
    public static void loadExpressFeedAd(final UnionAdSlot adSlot, final UnionFeedAd.UnionFeedAdListener listener, final BackupAdCallback backupAdCallback, final String requestId, final boolean useBidding) {
        if (null == adSlot) {
            if (null != listener) {
                listener.onError(60001, "请求GDT信息流广告错误");
            }
            AdReporter.reportSlotError(null == adSlot ? 0 : adSlot.getSlotId(), "gdt", 60001, "");
            BLogger.e("UAD_FEED_LOG", "请求GDT信息流广告错误 60001", true);
            return;
        }
        BLogger.d("UAD_FEED_LOG", "请求GDT模板信息流广告 adCount = " + adSlot.getAdCount());
        // A slot width of 0 falls back to 300.
        float expressWidth = 0 == adSlot.getExpressViewWidth() ? 300f : adSlot.getExpressViewWidth();

        AdReporter.reportRequestStart(adSlot, "gdt");
        // Global flags can override the size: full width becomes MATCH_PARENT and auto height
        // becomes WRAP_CONTENT. Otherwise the width (the slot's value or 300) and the slot's
        // height are truncated to ints.
        int width = AdConstant.isAdFullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ((int) expressWidth);
        int height = AdConstant.isAdAutoHeight ? ViewGroup.LayoutParams.WRAP_CONTENT : ((int) adSlot.getExpressViewHeight());
        ADSize adSize = new ADSize(width, height);
        NativeExpressAD nativeExpressAD = new NativeExpressAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), adSize, adSlot.getUnitId(), new NativeExpressAD.NativeExpressADListener() {
            // These fields are shared by every callback of this request. adClick limits
            // download-click handling to the first click. unionFeedAd and adInfo are set in
            // onADLoaded, so if several views came back they would hold the last one.
            private boolean adClick;
            private UnionFeedAdImpl unionFeedAd;
            private AdInfo adInfo;

            @Override
            public void onNoAD(AdError adError) {
                BLogger.d("UAD_FEED_LOG", "请求GDT模板信息流广告失败 msg = " + adError.getErrorMsg() + "  code =" + adError.getErrorCode());
                if (backupAdCallback != null && !backupAdCallback.isBackupExhausted()) {
                    backupAdCallback.onSdkFailed("gdt");
                } else if (null != listener) {
                    listener.onError(adError.getErrorCode(), adError.getErrorMsg());
                }
                // In bidding mode the ad error is only logged, not reported.
                if (!useBidding) {
                    AdReporter.reportAdError(adSlot, "gdt", adError.getErrorCode() + ":" + adError.getErrorMsg());
                }
                BLogger.e("UAD_FEED_LOG", "请求GDT模板信息流广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg());
            }

            @Override
            public void onRenderSuccess(final NativeExpressADView view) {
                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告onRenderSuccess");
                // Relies on onADLoaded having run first. It rebinds the AdInfo built there to the
                // rendered view and reads ECPM through this.unionFeedAd.
                adInfo = AdInfo.bindExpressView(adInfo, view);
                adInfo.requestId = requestId;
                adInfo.appInfo = adSlot.getAppInfo();
                adInfo.webInfo = adSlot.getWebInfo();
                adInfo.template = adSlot.getTemplate();
                adInfo.expressWidth = adSlot.getExpressViewWidth();
                adInfo.expressHeight = adSlot.getExpressViewHeight();
                try {
                    if ("2".equals(adSlot.getWf_switch())) {
                        adInfo.ecpm = this.unionFeedAd.getGdtExpressFeedAd().getECPM();
                        adInfo.ecpmLevel = this.unionFeedAd.getGdtExpressFeedAd().getECPMLevel();
                        String cpm = String.format("%.2f", this.unionFeedAd.getGdtExpressFeedAd().getECPM() / 100f);
                        cpm = cpm.replace(",", ".");
                        adInfo.cpm = cpm;
                    } else {
                        adInfo.cpm = adSlot.getCpm();
                    }
                } catch (Exception e) {
                    BLogger.e("UAD_FEED_LOG", "feedAd gdt的cpm error:" + e.getMessage());
                }
                adInfo.wfSwitch = adSlot.getWf_switch();
                adInfo.wfSort = adSlot.getWf_sort();
                adInfo.validTime = adSlot.getValid_time();

            }

            @Override
            public void onRenderFail(NativeExpressADView view) {
            }

            @Override
            public void onADExposure(NativeExpressADView view) {
                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告展示");
                // The host's interaction listener is told about the show before any reports go
                // out.
                if (null != unionFeedAd && null != unionFeedAd.getInteractionListener()) {
                    unionFeedAd.getInteractionListener().onAdShow(view);
                }
                // The source is stamped here, at exposure, not when the ad is loaded.
                if (null != adInfo) {
                    adInfo.source = "gdt";
                }
                // Fill for express feed is counted here, on each exposure, and only outside
                // bidding. AdCache then preloads the next feed ad for the slot.
                if (!useBidding) {
                    AdReporter.reportFill(adInfo);
                }
                AdReporter.reportExpose(adInfo);
                AdCache.getInstance().preloadFeedWf(adSlot);
            }

            @Override
            public void onADLeftApplication(NativeExpressADView view) {
            }

            @Override
            public void onADClicked(NativeExpressADView view) {
                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告点击");
                if (null != unionFeedAd && null != unionFeedAd.getInteractionListener()) {
                    unionFeedAd.getInteractionListener().onAdClick(view);
                }
                AdReporter.reportClick(adInfo);
                // The download-click report and install registration happen at most once per listener,
                // however many clicks arrive. Plain click reports still go out on every click.
                if (adInfo != null && adInfo.needClickReport && !adClick) {
                    // 上报点击
                    AdReporter.reportDownloadClick(adInfo);
                    registerInstallListener(adInfo.packageName, adInfo);
                    adClick = true;
                }
            }

            @Override
            public void onADClosed(NativeExpressADView view) {

                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告onADClosed");
                // A close is passed to the host as a dislike, through the wrapper's dislike
                // callback if one is set.
                if (null != unionFeedAd && null != unionFeedAd.getDislikeCallback()) {
                    unionFeedAd.getDislikeCallback().onSelected(1, "", true);
                }
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                if (null != list && list.size() != 0) {
                    BLogger.d("UAD_FEED_LOG", "gdt fetchExpressFeedAd onADLoaded list.size:" + list.size());

                    List<UnionFeedAd> fillAdList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        // Each pass overwrites the listener's unionFeedAd and adInfo fields, so
                        // later callbacks use the last ad built here.
                        unionFeedAd = new UnionFeedAdImpl(list.get(i));
                        adInfo = AdInfo.createExpress(adSlot.getSlotId(), adSlot.getUnitId(), list.get(i));
                        adInfo.requestId = requestId;
                        adInfo.appInfo = adSlot.getAppInfo();
                        adInfo.webInfo = adSlot.getWebInfo();
                        adInfo.template = adSlot.getTemplate();
                        adInfo.expressWidth = adSlot.getExpressViewWidth();
                        adInfo.expressHeight = adSlot.getExpressViewHeight();

                        try {
                            if ("2".equals(adSlot.getWf_switch())) {
                                adInfo.ecpm = unionFeedAd.getGdtExpressFeedAd().getECPM();
                                adInfo.ecpmLevel = unionFeedAd.getGdtExpressFeedAd().getECPMLevel();
                                String cpm = String.format("%.2f", unionFeedAd.getGdtExpressFeedAd().getECPM() / 100f);
                                cpm = cpm.replace(",", ".");
                                adInfo.cpm = cpm;
                            } else {
                                adInfo.cpm = adSlot.getCpm();
                            }
                        } catch (Exception e) {
                            BLogger.e("UAD_FEED_LOG", "feedAd gdt cpm error:" + e.getMessage());
                        }
                        adInfo.wfSwitch = adSlot.getWf_switch();
                        adInfo.wfSort = adSlot.getWf_sort();
                        adInfo.validTime = adSlot.getValid_time();
                        adInfo.retryCount = adSlot.getRty_cn();
                        // The AdInfo is attached to the wrapper only when a listener will receive
                        // the list.
                        if (null != listener) {
                            unionFeedAd.setAdInfo(adInfo);
                            fillAdList.add(unionFeedAd);
                        }
                        AdReporter.reportSuccess(adInfo);
                        BLogger.d("UAD_FEED_LOG", "请求GDT模板信息流广告成功 " + unionFeedAd.toString());
                    }
                    if (null != listener) {
                        listener.onLoad(fillAdList);
                    }
                } else {
                    // An empty list is handled like a failure: the backup goes first, otherwise
                    // the listener gets -1. A 60008 slot error is reported either way.
                    if (backupAdCallback != null && !backupAdCallback.isBackupExhausted()) {
                        backupAdCallback.onSdkFailed("gdt");
                    } else if (null != listener) {
                        listener.onError(-1, "请求GDT模板信息流广告无返回数据");
                    }
                    AdReporter.reportSlotError(adSlot.getSlotId(), "gdt", 60008, "");
                    BLogger.e("UAD_FEED_LOG", "请求GDT模板信息流广告无返回数据");
                }
            }
        });

        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)//非WIFI 不自动播放视频
                .setAutoPlayMuted(true)//静音
                .build());
        // Asks for a single ad, which matches the single unionFeedAd and adInfo that the listener
        // keeps.
        nativeExpressAD.loadAD(1);
    }

    /**
     * Requests an interstitial through UnifiedInterstitialAD.loadAD. The ad counts as loaded only
     * at onRenderSuccess, where the AdInfo is built and the wrapper is delivered in a
     * single-element list. onADReceive does nothing. useBidding suppresses the error, slot-error
     * and fill reports.
     */
    public static void loadInteractionAd(final UnionAdSlot adSlot, final UnionInteractionAd.UnionInteractionAdListener listener, final BackupAdCallback backupAdCallback, final String requestId, final boolean useBidding) {
        if (null == adSlot) {
            if (null != listener) {
                listener.onError(60001, "请求GDT插屏1.0广告错误");
            }
            // In bidding mode, even the null-slot error is not reported.
            if (!useBidding) {
                AdReporter.reportSlotError(null == adSlot ? 0 : adSlot.getSlotId(), "gdt", 60001, "");
            }
            BLogger.e("UAD_LOG", "请求GDT插屏1.0广告错误 60001");
            return;
        }
        AdReporter.reportRequestStart(adSlot, "gdt");
        final UnionInteractionAd interactionAd = new InteractionAdWrapper("gdt");
        final UnifiedInterstitialAD interstitialAd = new UnifiedInterstitialAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), adSlot.getUnitId(), new UnifiedInterstitialADListener() {
            // Limits the download-click report and install registration to the first click of this ad.
            boolean isClick;
            boolean reportedClose=false;
            @Override
            public void onADReceive() {
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onNoAD(AdError adError) {

                // Outside bidding, the ad error is reported before the backup decision, so it is
                // sent even when the backup takes over. Any exception in this handler is
                // swallowed.
                try {
                    BLogger.e("UAD_LOG", "请求GDT插屏1.0广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg() + " isBuff:" + useBidding + " unitId=" + adSlot.getUnitId());
                    if (!useBidding) {
                        AdReporter.reportAdError(adSlot, "gdt", adError.getErrorCode() + ":" + adError.getErrorMsg());
                    }
                    if (backupAdCallback != null && !backupAdCallback.isBackupExhausted()) {
                        backupAdCallback.onSdkFailed("gdt");
                        return;
                    }
                    if (null != listener) {
                        listener.onError(adError.getErrorCode(), adError.getErrorMsg());
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onADExposure() {
                AdReporter.reportExpose(interactionAd.getAdInfo());
            }

            @Override
            public void onADClicked() {
                // Interstitial click and show events give the host listener null as the view.
                if (null != interactionAd.getInteractionListener()) {
                    interactionAd.getInteractionListener().onAdClick(null);
                }
                AdReporter.reportClick(interactionAd.getAdInfo());
                if (null != interactionAd.getAdInfo() && interactionAd.getAdInfo().needClickReport && !isClick) {
                    AdReporter.reportDownloadClick(interactionAd.getAdInfo());
                    registerInstallListener(interactionAd.getAdInfo().packageName, interactionAd.getAdInfo());
                    isClick = true;
                }

            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADOpened() {
                // Marks the start of the show for the duration reported on close.
                lastShowTime = System.currentTimeMillis();
                if (null != interactionAd.getInteractionListener()) {
                    interactionAd.getInteractionListener().onAdShow(null);
                }

            }

            @Override
            public void onADClosed() {
                try {
                    if (null != interactionAd.getInteractionListener()) {
                        interactionAd.getInteractionListener().onAdClose();
                    }
                    // Time shown is the gap since lastShowTime, which reward and full-screen shows
                    // also set. Example: opened at 10,000 ms and closed at 25,500 ms reports
                    // 15,500 ms.
                    long costTime = System.currentTimeMillis() - lastShowTime;
                    AdReporter.reportDuration(interactionAd.getAdInfo(), costTime);
                    AdReporter.reportClose(interactionAd.getAdInfo());
                    // After the close reports, AdCache preloads the next interstitial for this
                    // slot.
                    AdCache.getInstance().preloadInteractionAdWf(adSlot);
                } catch (Exception e) {
                }
            }

            @Override
            public void onRenderSuccess() {
                BLogger.e("UAD_LOG", "unifiedInterstitialAD onRenderSuccess", true);
                // The AdInfo is built from the SDK object held by the wrapper, which is why
                // loadInteractionAd stores it there before loadAD.
                AdInfo adInfo = AdInfo.createInterstitial(adSlot.getSlotId(), adSlot.getUnitId(), interactionAd.getUnifiedInterstitialAD(), false);
                adInfo.requestId = requestId;
                adInfo.appInfo = adSlot.getAppInfo();
                adInfo.webInfo = adSlot.getWebInfo();
                adInfo.screenType = adSlot.getScreenType();
                adInfo.template = adSlot.getTemplate();
                adInfo.expressWidth = adSlot.getExpressViewWidth();
                adInfo.expressHeight = adSlot.getExpressViewHeight();
                // Any failure while pricing is swallowed and leaves cpm unset. The ad is still
                // delivered.
                try {
                    String cpm;
                    if ("2".equals(adSlot.getWf_switch())) {
                        adInfo.ecpm = interactionAd.getUnifiedInterstitialAD().getECPM();
                        adInfo.ecpmLevel = interactionAd.getUnifiedInterstitialAD().getECPMLevel();
                        cpm = String.format("%.2f", interactionAd.getUnifiedInterstitialAD().getECPM() / 100f);
                        cpm = cpm.replace(",", ".");
                    } else {
                        cpm = adSlot.getCpm();
                    }
                    adInfo.cpm = cpm;
                } catch (Exception e) {
                }
                adInfo.wfSwitch = adSlot.getWf_switch();
                adInfo.wfSort = adSlot.getWf_sort();
                adInfo.validTime = adSlot.getValid_time();
                adInfo.retryCount = adSlot.getRty_cn();
                // Load time is sent with the success report and then zeroed, as in the banner
                // loader.
                adInfo.costTime = System.currentTimeMillis() - adSlot.getStartFetchTime();
                interactionAd.setAdInfo(adInfo);
                AdReporter.reportSuccess(adInfo);
                adInfo.costTime = 0;
                if(!useBidding) {
                    AdReporter.reportFill(adInfo);
                }
                if (null != listener) {
                    List<UnionInteractionAd> interactionAds = new ArrayList<>();
                    interactionAds.add(interactionAd);
                    listener.onLoad(interactionAds);
                }
                BLogger.d("UAD_LOG", "请求GDT插屏1.0广告成功");
            }

            @Override
            public void onRenderFail() {
                // A render failure reaches only the interaction listener. The load listener gets
                // neither onLoad nor onError.
                if (null != interactionAd.getInteractionListener()) {
                    interactionAd.getInteractionListener().onRenderFail(null, "", 0);
                }
            }
        });
        // Must come before loadAD, because onRenderSuccess reads the SDK object back from the
        // wrapper.
        interactionAd.setUnifiedInterstitialAD(interstitialAd);
        interstitialAd.setVideoOption(new VideoOption.Builder()
                .setAutoPlayMuted(false)//音频
                .build());
        interstitialAd.loadAD();
    }

    /**
     * Fetches a splash without showing it; the caller shows it later with showSplashAd.
     * expireTimeout is narrowed to int and passed to the SplashAD constructor. useBidding only
     * decides whether the ad error is reported.
     */
    public static void loadSplashAd(final UnionAdSlot adSlot, final UnionSplashAd.UnionSplashAdListener splashAdListener, final BackupAdCallback backupAdCallback, final String requestId, long expireTimeout, final boolean useBidding) {
        if (null == adSlot) {
            if (null != splashAdListener) {
                splashAdListener.onError(60001, "请求GDT开屏广告错误");
            }
            AdReporter.reportSlotError(null == adSlot ? 0 : adSlot.getSlotId(), "gdt", 60001, "");
            BLogger.e("UAD_LOG", "请求GDT开屏广告错误 60001", true);
            return;
        }
        AdReporter.reportRequestStart(adSlot, "gdt");
        BLogger.d("UAD_LOG", "请求GDT开屏广告 unitId=" + adSlot.getUnitId() + " timeout=" + expireTimeout);
        final UnionSplashAd unionSplashAd = new SplashAdImpl("gdt");
        SplashAD splashAD = new SplashAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), adSlot.getUnitId(),
                new SplashADZoomOutListener() {
                    private long createTime = System.currentTimeMillis();
                    // Limits the download-click report and the install registration to the first
                    // click on this splash.
                    private boolean isClick;

                    @Override
                    public void onZoomOut() {
                        BLogger.d("UAD_LOG", "onZoomOut");
                        if (null != splashAdListener) {
                            splashAdListener.onZoomOut();
                        }
                    }

                    // Zoom-out support is decided by the caller's listener and is off when there
                    // is none.
                    @Override
                    public boolean isSupportZoomOut() {
                        if (null != splashAdListener) {
                            return splashAdListener.isSupportZoomOut();
                        }
                        return false;
                    }

                    // Builds the AdInfo and hands the wrapper to onLoad. Unlike the other loaders,
                    // no fill report is sent here, whatever useBidding is.
                    @Override
                    public void onADLoaded(long l) {
                        AdInfo adInfo = AdInfo.createSplash(adSlot.getSlotId(), adSlot.getUnitId(), unionSplashAd.getSplashAD());
                        adInfo.requestId = requestId;
                        try {
                            String cpm;
                            if ("2".equals(adSlot.getWf_switch())) {
                                adInfo.ecpm = unionSplashAd.getSplashAD().getECPM();
                                adInfo.ecpmLevel = unionSplashAd.getSplashAD().getECPMLevel();
                                cpm = String.format("%.2f", unionSplashAd.getSplashAD().getECPM() / 100f);
                                cpm = cpm.replace(",", ".");
                            } else {
                                cpm = adSlot.getCpm();
                            }
                            adInfo.cpm = cpm;
                        } catch (Exception e) {
                        }
                        adInfo.wfSort = adSlot.getWf_sort();
                        adInfo.wfSwitch = adSlot.getWf_switch();
                        adInfo.appInfo = adSlot.getAppInfo();
                        adInfo.webInfo = adSlot.getWebInfo();
                        adInfo.unitId = adSlot.getUnitId();
                        adInfo.validTime = adSlot.getValid_time();
                        // Load time is sent with the success report and then zeroed, so later
                        // reports from this AdInfo carry 0.
                        adInfo.costTime = System.currentTimeMillis() - adSlot.getStartFetchTime();
                        unionSplashAd.setAdInfo(adInfo);
                        AdReporter.reportSuccess(adInfo);
                        adInfo.costTime = 0;
                        if (null != splashAdListener) {
                            splashAdListener.onLoad(unionSplashAd);
                        }
                        BLogger.d("UAD_LOG", ("2".equals(adInfo.wfSwitch) ? "请求GDT bidding开屏广告成功" : "请求GDT开屏广告成功") + " cpm=" + adInfo.cpm);
                    }

                    @Override
                    public void onADPresent() {
                        if (null != unionSplashAd.getInteractionListener()) {
                            unionSplashAd.getInteractionListener().onAdShow(null);
                        }
                    }

                    @Override
                    public void onADClicked() {
                        if (null != unionSplashAd.getInteractionListener()) {
                            unionSplashAd.getInteractionListener().onAdClick(null);
                        }
                        AdReporter.reportClick(unionSplashAd.getAdInfo());
                        // The download-click report and the install registration go out once per
                        // splash, keyed by the AdInfo's package name. Plain click reports go out
                        // on every click.
                        if (unionSplashAd.getAdInfo() != null && unionSplashAd.getAdInfo().needClickReport && !isClick) {
                            AdReporter.reportDownloadClick(unionSplashAd.getAdInfo());
                            registerInstallListener(unionSplashAd.getAdInfo().packageName, unionSplashAd.getAdInfo());
                            isClick = true;
                        }
                    }

                    @Override
                    public void onADTick(long l) {
                    }

                    @Override
                    public void onADDismissed() {
                        // A dismissal is reported and passed to the host as onAdSkip, whatever
                        // caused it.
                        AdReporter.reportDismiss(unionSplashAd.getAdInfo());
                        if (null != unionSplashAd.getInteractionListener()) {
                            unionSplashAd.getInteractionListener().onAdSkip();
                        }

                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        // Outside bidding, the error is reported first. A backup that has not run
                        // out then takes over, and the listener is not told.
                        if (!useBidding) {
                            AdReporter.reportAdError(adSlot, "gdt", adError.getErrorCode() + ":" + adError.getErrorMsg());
                        }
                        BLogger.e("UAD_LOG", "请求GDT开屏广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg(), true);
                        if (backupAdCallback != null && !backupAdCallback.isBackupExhausted()) {
                            backupAdCallback.onSdkFailed("gdt");
                            return;
                        }
                        if (null != splashAdListener) {
                            splashAdListener.onError(adError.getErrorCode(), "请求GDT开屏广告失败 " + adError.getErrorMsg());
                        }
                    }

                    @Override
                    public void onADExposure() {
                        AdReporter.reportExpose(unionSplashAd.getAdInfo());
                    }

                    @Override
                    public void onZoomOutPlayFinish() {
                    }
                }, (int) expireTimeout);
        // Set before fetchAdOnly so that onADLoaded can read the SDK object through the wrapper.
        unionSplashAd.setSplashAd(splashAD);
        splashAD.fetchAdOnly();
    }

    /**
     * Requests adSlot.getAdCount() native ads for draw video. The cpm always comes from the slot,
     * since no SDK ECPM is read here. Each item's wrapper is built with the slot and its scene.
     * Failures and empty results go to the backup callback first.
     */
    public static void loadDrawVideoAd(final UnionAdSlot adSlot, final BackupAdCallback backupAdCallback, final UnionDrawVideoAd.UnionDrawVideoAdListener listener, final String requestId, final boolean useBidding) {
        if (null == adSlot) {
            if (null != listener) {
                listener.onError(60001, "请求GDT draw广告错误");
            }
            AdReporter.reportSlotError(null == adSlot ? 0 : adSlot.getSlotId(), "gdt", 60001, "");
            BLogger.e("UAD_LOG", "请求GDT draw广告错误 60001", true);
            return;
        }
        BLogger.d("UAD_LOG", "请求GDT draw广告 adCount = " + adSlot.getAdCount());
        AdReporter.reportRequestStart(adSlot, "gdt");

        // This also overwrites the static nativeUnifiedAd that the feed loader uses.
        nativeUnifiedAd = new NativeUnifiedAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), adSlot.getUnitId(), new NativeADUnifiedListener() {

            @Override
            public void onNoAD(AdError adError) {
                if (backupAdCallback != null && !backupAdCallback.isBackupExhausted()) {
                    backupAdCallback.onSdkFailed("gdt");
                } else if (null != listener) {
                    listener.onError(adError.getErrorCode(), adError.getErrorMsg());
                }
                if (!useBidding) {
                    AdReporter.reportAdError(adSlot, "gdt", adError.getErrorCode() + ":" + adError.getErrorMsg());
                }
                BLogger.e("UAD_LOG", "请求GDT信息流广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg());

            }

            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                if (null != list && list.size() != 0) {

                    BLogger.d("GDTHelper", "list.size()" + list.size());
                    List<UnionDrawVideoAd> drawVideoAdList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        AdInfo adInfo = AdInfo.createDraw(adSlot.getSlotId(), adSlot.getUnitId(), list.get(i));
                        adInfo.requestId = requestId;
                        adInfo.appInfo = adSlot.getAppInfo();
                        adInfo.webInfo = adSlot.getWebInfo();
                        adInfo.expressWidth = adSlot.getExpressViewWidth();
                        adInfo.expressHeight = adSlot.getExpressViewHeight();
                        adInfo.screenType = adSlot.getScreenType();
                        adInfo.template = adSlot.getTemplate();
                        adInfo.expressWidth = adSlot.getExpressViewWidth();
                        adInfo.expressHeight = adSlot.getExpressViewHeight();
                        adInfo.cpm = adSlot.getCpm();
                        adInfo.wfSwitch = adSlot.getWf_switch();
                        adInfo.wfSort = adSlot.getWf_sort();
                        adInfo.validTime = adSlot.getValid_time();
                        // Load time is sent with each item's success report and then zeroed for
                        // that AdInfo.
                        adInfo.costTime = System.currentTimeMillis() - adSlot.getStartFetchTime();
                        UnionDrawVideoAdImpl drawVideoAd = new UnionDrawVideoAdImpl(list.get(i), adInfo, adSlot.getScene(), adSlot);

                        // Unlike the feed loader, wrappers are collected even when there is no
                        // listener.
                        drawVideoAdList.add(drawVideoAd);

                        AdReporter.reportSuccess(adInfo);
                        adInfo.costTime = 0;
                        BLogger.d("UAD_LOG", "请求GDT信息流广告成功 " + drawVideoAd.toString());
                    }
                    if (null != listener) {
                        listener.onLoad(drawVideoAdList);
                    }
                } else {
                    if (backupAdCallback != null && !backupAdCallback.isBackupExhausted()) {
                        backupAdCallback.onSdkFailed("gdt");
                    } else if (null != listener) {
                        listener.onError(-1, "请求GDT draw广告无返回数据");
                    }
                    // An empty result is reported as slot error 60008 only outside bidding.
                    if (!useBidding) {
                        AdReporter.reportSlotError(adSlot.getSlotId(), "gdt", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "请求GDT draw广告无返回数据");
                }
            }

        });

        nativeUnifiedAd.loadData(adSlot.getAdCount());
    }

    /**
     * Loads a reward video for one of two receivers chosen through config. When isBuff is set and
     * a slot is present, results go to config.slot; otherwise they go to config.rewardListener.
     * config.adId becomes the AdInfo request id. A null config returns without any callback.
     */
    public static void loadRewardVideoAd(final UnionAdSlot adSlot, final SplashAdConfig config) {
        if (null == config) {
            return;
        }
        if (null == adSlot) {
            if (null != config.rewardListener) {
                config.rewardListener.onError(60001, "请求GDT激励视频广告错误");
            }
            // Slot errors are reported only outside isBuff mode.
            if (!config.isBuff) {
                AdReporter.reportSlotError(null == adSlot ? 0 : adSlot.getSlotId(), "gdt", 60001, "");
            }
            BLogger.e("UAD_LOG", "请求GDT激励视频广告错误 60001", true);
            return;
        }
        // In isBuff mode, a unit that already has a cached ad is not requested again. The slot
        // first gets error 60007, and onSdkFailed runs only if onAdError returns false. Without a
        // slot, nobody is told.
        if (config.isBuff && AdCacheSelector.hasCachedUnit(adSlot.getUnitId())) {
            if (!(config.slot != null && config.slot.onAdError(60007, adSlot.getUnitId() + "广告位已经存在缓存"))) {
                if (config.slot != null) {
                    config.slot.onSdkFailed("gdt");
                }
            }
            return;
        }
        // The request report records whether this is an isBuff load.
        AdReporter.reportRequest(adSlot, "gdt", config.isBuff);
        BLogger.d("UAD_LOG", "请求GDT激励视频广告 unitId=" + adSlot.getUnitId(), !config.isBuff);
        // The listener class supplies the rewardAdImpl and isClick fields used below.
        // rewardAdImpl.rewardVideoAD is filled in before loadAD, so every callback can reach the
        // SDK object.
        final RewardVideoEventListener videoEventListener = new RewardVideoEventListener() {

            @Override
            public void onADLoad() {
                AdInfo adInfo = AdInfo.createReward(adSlot.getSlotId(), adSlot.getUnitId(), rewardAdImpl.rewardVideoAD);
                adInfo.scene = String.valueOf(adSlot.getScene());
                adInfo.requestId = config.adId;
                adInfo.appInfo = adSlot.getAppInfo();
                adInfo.webInfo = adSlot.getWebInfo();
                try {
                    String cpm;
                    if ("2".equals(adSlot.getWf_switch())) {
                        adInfo.ecpm = rewardAdImpl.rewardVideoAD.getECPM();
                        adInfo.ecpmLevel = rewardAdImpl.rewardVideoAD.getECPMLevel();
                        cpm = String.format("%.2f", rewardAdImpl.rewardVideoAD.getECPM() / 100f);
                        cpm = cpm.replace(",", ".");
                    } else {
                        cpm = adSlot.getCpm();
                    }
                    adInfo.cpm = cpm;
                } catch (Exception e) {
                }
                adInfo.adOnlineStatus = adSlot.getAd_online_staus();
                adInfo.wfSwitch = adSlot.getWf_switch();
                adInfo.wfSort = adSlot.getWf_sort();
                adInfo.validTime = adSlot.getValid_time();
                // Load time is measured from the slot's fetch start. It is sent with the success
                // report and then zeroed.
                adInfo.costTime = System.currentTimeMillis() - adSlot.getStartFetchTime();
                adInfo.reqCount = adSlot.getReq_count();
                adInfo.retryCount = adSlot.getRty_cn();
                adInfo.isForce = adSlot.isIs_force();
                rewardAdImpl.setAdInfo(adInfo);
                // In isBuff mode, an ad whose material matches one already held for this slot is
                // dropped. A cached-skip is reported, and the slot gets error 60007, falling back
                // to onSdkFailed if onAdError returns false. Outside isBuff, matching material is
                // kept.
                boolean hasSameMaterial = AdCacheChecker.hasSameRewardMaterial(adSlot.getSlotId(), rewardAdImpl.rewardVideoAD);
                if (config.isBuff && hasSameMaterial) {
                    BLogger.d("UAD_LOG", "请求GDT激励视频广告成功、存在相同的物料，不做缓存");
                    AdReporter.reportCachedSkip(adInfo);
                    if (config.slot != null && !config.slot.onAdError(60007, "请求TT激励视频广告成功、存在相同的物料，不做缓存")) {
                        config.slot.onSdkFailed("gdt");
                    }
                    return;
                }
                AdReporter.reportSuccess(adInfo);
                adInfo.costTime = 0;
                if (!config.isBuff) {
                    AdReporter.reportFill(adInfo);
                }
                BLogger.d("UAD_LOG", "请求GDT激励视频广告成功", !config.isBuff);
                // isBuff loads go to the slot. All other loads, and isBuff loads without a slot,
                // go to the reward listener.
                if (config.slot != null && config.isBuff) {
                    config.slot.onAdLoaded(rewardAdImpl);
                } else if (null != config.rewardListener) {
                    config.rewardListener.onLoad(rewardAdImpl);
                }
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onADShow() {
                // Starts the duration that onADClose reports.
                lastShowTime = System.currentTimeMillis();
                if (null != rewardAdImpl.getAdInteractionListener()) {
                    rewardAdImpl.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onADExpose() {
                // Exposure stamps the AdInfo with the wrapper's cache time before the expose
                // report. It then starts the soft-keyboard check, which onADClose stops, and
                // passes the ad key to AdGate.
                if (rewardAdImpl.getAdInfo() != null) {
                    rewardAdImpl.getAdInfo().cacheTime = rewardAdImpl.getCacheTime();
                }
                AdReporter.reportExpose(rewardAdImpl.getAdInfo());
                SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();
                if (rewardAdImpl.getAdInfo() != null) {
                    AdGate.init(rewardAdImpl.getAdInfo().adKey);
                }
            }

            @Override
            public void onADClose() {
                try {
                    if (null != rewardAdImpl.getAdInteractionListener()) {
                        rewardAdImpl.getAdInteractionListener().onAdClose();
                    }
                    AdReporter.reportClose(rewardAdImpl.getAdInfo());
                    // Duration is measured from the shared lastShowTime. Example: shown at 3,000
                    // ms and closed at 33,000 ms reports 30,000 ms.
                    long costTime = System.currentTimeMillis() - lastShowTime;
                    AdReporter.reportDuration(rewardAdImpl.getAdInfo(), costTime);
                    BLogger.d("UAD_LOG","preLoadWfVideoAd slotId=" + adSlot.getSlotId());
                    // After close, AdPlayTracker is asked to preload the next video from this ad's
                    // info.
                    AdPlayTracker.preloadNextVideo(rewardAdImpl.getAdInfo());
                    SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                } catch (Exception e) {
                }
            }

            @Override
            public void onADClick() {
                if (null != rewardAdImpl.getAdInteractionListener()) {
                    rewardAdImpl.getAdInteractionListener().onAdVideoBarClick();
                }
                AdReporter.reportClick(rewardAdImpl.getAdInfo());
                // The download-click report and the install registration happen only on the first
                // click, guarded by the listener's isClick.
                if (rewardAdImpl.getAdInfo() != null && rewardAdImpl.getAdInfo().needClickReport && !isClick) {
                    AdReporter.reportDownloadClick(rewardAdImpl.getAdInfo());
                    registerInstallListener(rewardAdImpl.getAdInfo().packageName, rewardAdImpl.getAdInfo());
                    isClick = true;
                }
            }

            @Override
            public void onVideoComplete() {
                // Completion goes to the host and to AdReporter. The reward itself arrives
                // separately through onReward.
                if (null != rewardAdImpl.getAdInteractionListener()) {
                    rewardAdImpl.getAdInteractionListener().onVideoComplete();
                }
                AdReporter.reportVideoComplete(rewardAdImpl.getAdInfo());
            }

            @Override
            public void onReward(Map<String, Object> map) {
                // Every reward callback counts as verified, with amount 0 and an empty name. The
                // map from the SDK is not read.
                if (null != rewardAdImpl.getAdInteractionListener()) {
                    rewardAdImpl.getAdInteractionListener().onRewardVerify(true, 0, "");
                }
                AdReporter.reportReward(rewardAdImpl.getAdInfo());
            }

            @Override
            public void onError(AdError adError) {
                BLogger.e("UAD_LOG", adSlot.getUnitId() + " 请求GDT激励视频广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg() + " unitId:" + adSlot.getUnitId());
                // Outside isBuff, an ad error is reported; a request error is reported in both
                // modes. A present slot takes the error, with onSdkFailed if onAdError returns
                // false, and the reward listener is then not told.
                if (!config.isBuff) {
                    AdReporter.reportAdError(adSlot, "gdt", adError.getErrorCode() + ":" + adError.getErrorMsg());
                }
                AdReporter.reportRequestError(adSlot, "gdt", adError.getErrorCode(), adError.getErrorMsg());
                if (null != config.slot) {
                    if (!config.slot.onAdError(adError.getErrorCode(), adError.getErrorMsg())) {
                        config.slot.onSdkFailed("gdt");
                    }
                } else {
                    if (null != config.rewardListener) {
                        config.rewardListener.onError(adError.getErrorCode(), adError.getErrorMsg());
                    }
                }
            }
        };
        RewardVideoAD rewardVideoAD = new RewardVideoAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), adSlot.getUnitId(), videoEventListener);
        try {
            // Server-side verification carries the device id as the user id and custom data built
            // from appId and the slot. If building or setting it throws, the load goes on without
            // it.
            ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder()
                    .setUserId(GlobalConfig.getDeviceId(AdTool.getAdTool().getContext()))
                    .setCustomData(ExtraParamsUtils.getExtraParams(appId, adSlot))
                    .build();
            rewardVideoAD.setServerSideVerificationOptions(options);
        } catch (Exception e) {
        }
        // Links the SDK object to the listener's wrapper before loading, since onADLoad reads ECPM
        // and material from it.
        videoEventListener.rewardAdImpl.rewardVideoAD = rewardVideoAD;
        rewardVideoAD.loadAD();
    }


    /**
     * Shows the interstitial full screen on the given activity. A null ad is reported as a no-show
     * without AdInfo.
     */
    public static void showInteractionAd(UnifiedInterstitialAD unifiedInterstitialAD, Activity activity) {
        if (null != unifiedInterstitialAD) {
            unifiedInterstitialAD.showFullScreenAD(activity);
        } else {
            AdReporter.reportNoShow(null, "gdt");
        }
    }

    /**
     * Shows at once when the SDK reports the ad as valid. Otherwise it waits 1000 ms on the main
     * thread and shows anyway: full screen when screenType is 1, as a popup window for any other
     * value. Exceptions in the delayed show are swallowed. Only a null ad is reported as a
     * no-show.
     */
    public static void showInteractionAdWithInfo(final UnifiedInterstitialAD unifiedInterstitialAD, final AdInfo adInfo) {
        if (null != unifiedInterstitialAD) {
            if(unifiedInterstitialAD.isValid()) {
                BLogger.e("UAD_LOG", "unifiedInterstitialAD.isValid()", true);
                unifiedInterstitialAD.show();
            }else{
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            BLogger.e("UAD_LOG", "unifiedInterstitialAD.is not Valid()", true);
                            if (adInfo.screenType == 1) {
                                unifiedInterstitialAD.show();
                            } else {
                                unifiedInterstitialAD.showAsPopupWindow();
                            }
                        } catch (Exception e) {
                        }
                    }
                },1000);
            }
        } else {
            AdReporter.reportNoShow(adInfo, "gdt");
        }
    }

    /**
     * Calls showAD first and then checks validity. An ad found invalid after that call is reported
     * as an "ad_no_show" event carrying its validity, ECPM and network name, but showAD has
     * already run.
     */
    public static void showRewardVideoAd(RewardVideoAD rewardVideoAD) {
        if (null != rewardVideoAD) {
            Log.d("UAD_LOG", "rewardVideoAD.showAD()");
            rewardVideoAD.showAD();
            if (null == rewardVideoAD || !rewardVideoAD.isValid()) {
                Map params = new HashMap();
                params.put("source", "gdt");
                params.put("isValid", "" + rewardVideoAD.isValid());
                params.put("ecpm", "" + rewardVideoAD.getECPM());
                params.put("adNetWorkName", "" + rewardVideoAD.getAdNetWorkName());
                ReportHandler.onEvent("ad_no_show", params);

            }
        } else {
            Log.e("UAD_LOG", "noShowRewardVideoAd2");
            AdReporter.reportNoShow(null, "gdt");
        }
    }

    /**
     * 存入待监听
     *
     * @param adInfo 广告基本数据
     */
    public static void registerInstallListener(String adKey, AdInfo adInfo) {
        // Empty keys and a null AdInfo are ignored. The map is created on first use, and
        // registering the same package again replaces the earlier entry. Being a WeakHashMap, it
        // may drop an entry once its key string is no longer strongly referenced elsewhere.
        if (!TextUtils.isEmpty(adKey) && null != adInfo) {
            if (null == installListeners) {
                installListeners = new WeakHashMap<>();
            }
            BLogger.d("UAD_LOG", "添加进GDT安装监听队列 " + adKey);
            installListeners.put(adKey, adInfo);
        }
    }

    /**
     * 安装上报
     */
    public static boolean notifyInstalled(String pkg) {
        // Returns true only when an entry registered for pkg is found and its install is reported.
        // An unknown package, a missing map or an empty map returns false.
        if (null != installListeners && installListeners.size() != 0) {
            // Entries are looked up by the installed package. Removal makes each entry report at
            // most once.
            AdInfo info = installListeners.remove(pkg);
            if (null != info) {
                BLogger.d("UAD_LOG", "安装GDT广告事件上报 " + pkg);
                AdReporter.reportInstall(info);
                return true;
            }
        }
        return false;
    }

    /**
     * Tells the loser's SDK object that it lost, and at what price. A branch is taken when either
     * ad is of its format, checked in order: reward, interstitial, splash, banner, feed, full
     * screen. With a winner that has AdInfo, the price is the winner's cpm times 100. With no
     * winner but a loser, the slot's average cpm times 100 is sent instead.
     */
    public static void reportLossBidding(long slotId, Object winAd, Object lossAd) {
        try {
            if (winAd instanceof UnionRewardVideoAd || lossAd instanceof UnionRewardVideoAd) {
                if (null != winAd && null != ((UnionRewardVideoAd) winAd).getAdInfo()) {
                    BLogger.d("UAD_BIDDING_LOG", "gdt sendLossNotification ecpm=" + (Double.parseDouble(((UnionRewardVideoAd) winAd).getAdInfo().cpm) * 100), true);
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) winAd).getAdInfo().slotId);
                    // A winner cpm of exactly "1" is replaced by the lowest cpm for the winner's
                    // slot. Example: a winner cpm of "8.50" sends 850.0, while "1" with a lowest
                    // cpm of 3 sends 300.0.
                    String priceStr = "1".equals(((UnionRewardVideoAd) winAd).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd) winAd).getAdInfo().cpm;
                    double ecpm = Double.parseDouble(priceStr) * 100;
                    //上报三方
                    BiddingReportData biddingReportData = BiddingCalculator.buildLossReport("gdt", (UnionRewardVideoAd) winAd, (UnionRewardVideoAd) lossAd);
                    // When BiddingCalculator names a source, its report cpm overrides the price
                    // and is written onto the loser's AdInfo as winPrice and bidSource.
                    if (!TextUtils.isEmpty(biddingReportData.getSource())) {
                        ecpm = biddingReportData.getReportCpm() * 100;
                        ((UnionRewardVideoAd) lossAd).getAdInfo().winPrice = "" + ecpm / 100;
                        ((UnionRewardVideoAd) lossAd).getAdInfo().bidSource = biddingReportData.getSource();
                    }
                    // adnId is 1 when the winner's source is "gdt" and 2 otherwise. lossReason is
                    // always 1.
                    Map<String, Object> biddingInfo = new HashMap<>();
                    biddingInfo.put("winPrice", ecpm);
                    biddingInfo.put("lossReason", 1);
                    biddingInfo.put("adnId", "gdt".equals(((UnionRewardVideoAd) winAd).getAdInfo().source) ? 1 : 2);
                    ((RewardVideoAdImpl) lossAd).rewardVideoAD.sendLossNotification(biddingInfo);
                    AdReporter.reportBidding("gdt", slotId, ((UnionRewardVideoAd) winAd).getAdInfo(), lossAd, "third_bidding_loss");
                } else if (null == winAd && null != lossAd) {
                    // With no winner, the slot's average cpm times 100 is sent through the int
                    // form, truncated, with an empty third argument.
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    BLogger.d("UAD_BIDDING_LOG", "gdt sendLossNotification avgCpm=" + avgCpm, true);
                    double ecpm = avgCpm * 100;
                    ((RewardVideoAdImpl) lossAd).rewardVideoAD.sendLossNotification((int) ecpm, 1, "");
                    AdReporter.reportBidding("gdt", slotId, null, lossAd, "third_bidding_loss");
                }
            } else if (winAd instanceof UnionInteractionAd || lossAd instanceof UnionInteractionAd) {
                if (null != winAd && null != ((UnionInteractionAd) winAd).getAdInfo()) {
                    BLogger.d("UAD_BIDDING_LOG", "gdt插屏 sendLossNotification ecpm=" + (Double.parseDouble(((UnionInteractionAd) winAd).getAdInfo().cpm) * 100), true);
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionInteractionAd) winAd).getAdInfo().slotId);
                    String priceStr = "1".equals(((UnionInteractionAd) winAd).getAdInfo().cpm) ? (lowestCpm + "") : ((UnionInteractionAd) winAd).getAdInfo().cpm;
                    // The int cast truncates: a cpm of "12.345" scales to 1234.5 and is sent as
                    // 1234. The third argument is "1" for a "gdt" winner and "2" otherwise.
                    double ecpm = Double.parseDouble(priceStr) * 100;
                    ((UnionInteractionAd) lossAd).getUnifiedInterstitialAD().sendLossNotification((int) ecpm, 1, "gdt".equals(((UnionInteractionAd) winAd).getAdInfo().source) ? "1" : "2");
                    AdReporter.reportBidding("gdt", slotId, ((UnionInteractionAd) winAd).getAdInfo(), lossAd, "third_bidding_loss");

                } else if (null == winAd && null != lossAd) {
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    BLogger.d("UAD_BIDDING_LOG", "gdt插屏 sendLossNotification avgCpm=" + avgCpm, true);
                    double ecpm = avgCpm * 100;
                    ((UnionInteractionAd) lossAd).getUnifiedInterstitialAD().sendLossNotification((int) ecpm, 1, "");
                    AdReporter.reportBidding("gdt", slotId, null, lossAd, "third_bidding_loss");
                }
            } else if (winAd instanceof UnionSplashAd || lossAd instanceof UnionSplashAd) {
                // Splash always takes the winner path: there is no "1" substitution and no
                // no-winner case. adnId is 1 only when the winner is "gdt" and its cpm is strictly
                // above the loser's. Example: a "gdt" winner at "6" against a loser at "5" gives
                // 1; equal prices give 2.
                Map<String, Object> biddingInfo = new HashMap<>();
                double ecpm = Double.parseDouble(((UnionSplashAd) winAd).getAdInfo().cpm) * 100;
                biddingInfo.put("lossReason", 1);
                biddingInfo.put("adnId", "gdt".equals(((UnionSplashAd) winAd).getAdInfo().source) && (Double.parseDouble(((UnionSplashAd) winAd).getAdInfo().cpm) > Double.parseDouble(((UnionSplashAd) lossAd).getAdInfo().cpm)) ? 1 : 2);
                biddingInfo.put("winPrice", ecpm);
                BLogger.d("UAD_BIDDING_LOG", "开屏 gdt sendLossNotification reportPrice=" + ecpm, true);
                ((UnionSplashAd) lossAd).getSplashAD().sendLossNotification(biddingInfo);
                AdReporter.reportBidding("gdt", slotId, ((UnionSplashAd) winAd).getAdInfo(), (UnionSplashAd) lossAd, "third_bidding_loss");
            } else if (winAd instanceof UnionBannerAd || lossAd instanceof UnionBannerAd) {
                // Banner, feed and full screen follow the interstitial pattern. Each reaches its
                // SDK object through its own wrapper.
                if (null != winAd && null != ((UnionBannerAd) winAd).getAdInfo()) {
                    BLogger.d("UAD_BANNER_LOG", "gdt banner sendLossNotification ecpm=" + (Double.parseDouble(((UnionBannerAd) winAd).getAdInfo().cpm) * 100));
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionBannerAd) winAd).getAdInfo().slotId);
                    String priceStr = "1".equals(((UnionBannerAd) winAd).getAdInfo().cpm) ? (lowestCpm + "") : ((UnionBannerAd) winAd).getAdInfo().cpm;
                    double ecpm = Double.parseDouble(priceStr) * 100;
                    ((BannerAdWrapper) lossAd).bannerView.sendLossNotification((int) ecpm, 1, "gdt".equals(((UnionBannerAd) winAd).getAdInfo().source) ? "1" : "2");
                    AdReporter.reportBidding("gdt", slotId, ((UnionBannerAd) winAd).getAdInfo(), lossAd, "third_bidding_loss");
                } else if (null == winAd && null != lossAd) {
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    BLogger.d("UAD_BIDDING_LOG", "gdt banner sendLossNotification avgCpm=" + avgCpm, true);
                    double ecpm = avgCpm * 100;
                    ((BannerAdWrapper) lossAd).bannerView.sendLossNotification((int) ecpm, 1, "");
                    AdReporter.reportBidding("gdt", slotId, null, lossAd, "third_bidding_loss");
                }
            } else if (winAd instanceof UnionFeedAd || lossAd instanceof UnionFeedAd) {
                if (null != winAd && null != ((UnionFeedAd) winAd).getAdInfo()) {
                    BLogger.d("UAD_FEED_LOG", "gdt feed sendLossNotification ecpm=" + (Double.parseDouble(((UnionFeedAd) winAd).getAdInfo().cpm) * 100));
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionFeedAd) winAd).getAdInfo().slotId);
                    String priceStr = "1".equals(((UnionFeedAd) winAd).getAdInfo().cpm) ? (lowestCpm + "") : ((UnionFeedAd) winAd).getAdInfo().cpm;
                    double ecpm = Double.parseDouble(priceStr) * 100;
                    ((UnionFeedAd) lossAd).getGdtExpressFeedAd().sendLossNotification((int) ecpm, 1, "gdt".equals(((UnionFeedAd) winAd).getAdInfo().source) ? "1" : "2");
                    AdReporter.reportBidding("gdt", slotId, ((UnionFeedAd) winAd).getAdInfo(), lossAd, "third_bidding_loss");
                } else if (null == winAd && null != lossAd) {
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    BLogger.d("UAD_FEED_LOG", "gdt feed sendLossNotification avgCpm=" + avgCpm, true);
                    double ecpm = avgCpm * 100;
                    ((UnionFeedAd) lossAd).getGdtExpressFeedAd().sendLossNotification((int) ecpm, 1, "");
                    AdReporter.reportBidding("gdt", slotId, null, lossAd, "third_bidding_loss");
                }
            } else if (winAd instanceof UnionFullScreenVideoAd || lossAd instanceof UnionFullScreenVideoAd) {
                if (null != winAd && null != ((UnionFullScreenVideoAd) winAd).getAdInfo()) {
                    BLogger.d("UAD_FULL_LOG", "gdt full sendLossNotification ecpm=" + (Double.parseDouble(((UnionFullScreenVideoAd) winAd).getAdInfo().cpm) * 100));
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionFullScreenVideoAd) winAd).getAdInfo().slotId);
                    String priceStr = "1".equals(((UnionFullScreenVideoAd) winAd).getAdInfo().cpm) ? (lowestCpm + "") : ((UnionFullScreenVideoAd) winAd).getAdInfo().cpm;
                    double ecpm = Double.parseDouble(priceStr) * 100;
                    ((FullScreenVideoAdImpl) lossAd).interstitialAd.sendLossNotification((int) ecpm, 1, "gdt".equals(((UnionFullScreenVideoAd) winAd).getAdInfo().source) ? "1" : "2");
                    AdReporter.reportBidding("gdt", slotId, ((UnionFullScreenVideoAd) winAd).getAdInfo(), lossAd, "third_bidding_loss");
                } else if (null == winAd && null != lossAd) {
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    BLogger.d("UAD_FULL_LOG", "gdt full sendLossNotification avgCpm=" + avgCpm, true);
                    double ecpm = avgCpm * 100;
                    ((FullScreenVideoAdImpl) lossAd).interstitialAd.sendLossNotification((int) ecpm, 1, "");
                    AdReporter.reportBidding("gdt", slotId, null, lossAd, "third_bidding_loss");
                }
            }
        } catch (Exception e) {
            // Failures are logged and reported as bidding errors instead of being thrown.
            BLogger.e("UAD_BIDDING_LOG", "gdt sendLossNotification error=" + e.getMessage());
            AdReporter.reportBiddingError("gdt",slotId,"third_bidding_loss",e.getLocalizedMessage());
        }
    }

    /**
     * Loads a full-screen interstitial through loadFullScreenAD. Results are routed between
     * config.slot and config.fullScreenListener the same way as in the reward loader. Loading
     * completes at onADReceive, and the render callbacks do nothing. Whether a reward is granted
     * is decided on close from the time shown.
     */
    public static void loadFullScreenVideoAd(final UnionAdSlot adSlot, final SplashAdConfig config) {
        if (null == config) {
            return;
        }
        if (null == adSlot) {
            if (null != config.fullScreenListener) {
                config.fullScreenListener.onError(60001, "请求GDT全屏插屏广告错误");
            }
            if (!config.isBuff) {
                AdReporter.reportSlotError(null == adSlot ? 0 : adSlot.getSlotId(), "gdt", 60001, "");
            }
            BLogger.e("UAD_LOG", "请求GDT全屏插屏广告错误 60001", true);
            return;
        }
        AdReporter.reportRequest(adSlot, "gdt", config.isBuff);
        final FullScreenVideoAdImpl fullScreenAd = new FullScreenVideoAdImpl("gdt");
        final UnifiedInterstitialAD interstitialAd = new UnifiedInterstitialAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), adSlot.getUnitId(), new UnifiedInterstitialADListener() {
            private boolean isClick;

            @Override
            public void onADReceive() {
                // The AdInfo is built from fullScreenAd.interstitialAd, which is set before
                // loading, and is marked full screen through fullScreenFlag "1" below.
                AdInfo adInfo = AdInfo.createInterstitial(adSlot.getSlotId(), adSlot.getUnitId(), fullScreenAd.interstitialAd, true);
                adInfo.requestId = config.adId;
                adInfo.appInfo = adSlot.getAppInfo();
                adInfo.webInfo = adSlot.getWebInfo();
                try {
                    String cpm;
                    if ("2".equals(adSlot.getWf_switch())) {
                        adInfo.ecpm = fullScreenAd.interstitialAd.getECPM();
                        adInfo.ecpmLevel = fullScreenAd.interstitialAd.getECPMLevel();
                        cpm = String.format("%.2f", fullScreenAd.interstitialAd.getECPM() / 100f);
                        cpm = cpm.replace(",", ".");
                    } else {
                        cpm = adSlot.getCpm();
                    }
                    adInfo.cpm = cpm;
                } catch (Exception e) {
                }
                adInfo.validTime = adSlot.getValid_time();
                adInfo.wfSwitch = adSlot.getWf_switch();
                adInfo.wfSort = adSlot.getWf_sort();
                adInfo.fullScreenFlag = "1";
                adInfo.adOnlineStatus = adSlot.getAd_online_staus();
                // Load time is sent with the success report and then zeroed.
                adInfo.costTime = System.currentTimeMillis() - adSlot.getStartFetchTime();
                adInfo.reqCount = adSlot.getReq_count();
                adInfo.retryCount = adSlot.getRty_cn();
                adInfo.isForce = adSlot.isIs_force();
                fullScreenAd.setAdInfo(adInfo);

                // Same-material check as in the reward loader, here through hasSameMaterial on the
                // interstitial object. Only isBuff loads are dropped.
                boolean hasSameMaterial = AdCacheChecker.hasSameMaterial(adSlot.getSlotId(), fullScreenAd.interstitialAd);
                if (config.isBuff && hasSameMaterial) {
                    BLogger.d("UAD_LOG", "请求GDT全屏视频广告成功、存在相同的物料，不做缓存");
                    AdReporter.reportCachedSkip(adInfo);
                    if (config.slot != null && !config.slot.onAdError(60007, "请求GDT全屏视频广告成功、存在相同的物料，不做缓存")) {
                        config.slot.onSdkFailed("gdt");
                    }
                    return;
                }
                AdReporter.reportSuccess(adInfo);
                adInfo.costTime = 0;
                if (!config.isBuff) {
                    AdReporter.reportFill(adInfo);
                }
                BLogger.d("UAD_LOG", "请求GDT全屏视频广告成功", !config.isBuff);
                if (config.slot != null && config.isBuff) {
                    config.slot.onAdLoaded(fullScreenAd);
                } else if (null != config.fullScreenListener) {
                    config.fullScreenListener.onLoad(fullScreenAd);
                }
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onNoAD(AdError adError) {

                try {
                    BLogger.e("UAD_LOG", "请求GDT全屏视频广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg() + " isBuff:" + config.isBuff, !config.isBuff);
                    if (!config.isBuff) {
                        AdReporter.reportAdError(adSlot, "gdt", adError.getErrorCode() + ":" + adError.getErrorMsg());
                    }
                    // A slot takes the error ahead of the listener, with onSdkFailed if onAdError
                    // returns false. Exceptions in this handler are swallowed.
                    if (null != config.slot) {
                        if (!config.slot.onAdError(adError.getErrorCode(), adError.getErrorMsg())) {
                            config.slot.onSdkFailed("gdt");
                        }
                    } else if (null != config.fullScreenListener) {
                        config.fullScreenListener.onError(adError.getErrorCode(), adError.getErrorMsg());
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onADExposure() {
                AdReporter.reportExpose(fullScreenAd.getAdInfo());
                SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();
                if (fullScreenAd.getAdInfo() != null) {
                    AdGate.init(fullScreenAd.getAdInfo().adKey);
                }
            }

            @Override
            public void onADClicked() {
                if (null != fullScreenAd.getAdInteractionListener()) {
                    fullScreenAd.getAdInteractionListener().onAdVideoBarClick();
                }
                AdReporter.reportClick(fullScreenAd.getAdInfo());
                // The download-click report and the install registration happen only on the first
                // click, guarded by isClick.
                if (fullScreenAd.getAdInfo() != null && fullScreenAd.getAdInfo().needClickReport && !isClick) {
                    AdReporter.reportDownloadClick(fullScreenAd.getAdInfo());
                    registerInstallListener(fullScreenAd.getAdInfo().packageName, fullScreenAd.getAdInfo());
                    isClick = true;
                }
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADOpened() {
                lastShowTime = System.currentTimeMillis();
                if (null != fullScreenAd.getAdInteractionListener()) {
                    fullScreenAd.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onADClosed() {
                try {
                    // Time shown is measured from the shared lastShowTime set in onADOpened.
                    // Completion is reported on every close, however short the show.
                    long costTime = System.currentTimeMillis() - lastShowTime;
                    AdReporter.reportVideoComplete(fullScreenAd.getAdInfo());
                    AdReporter.reportDuration(fullScreenAd.getAdInfo(), costTime);
                    AdReporter.reportClose(fullScreenAd.getAdInfo());
                    // The reward is decided by AdCacheChecker from this AdInfo and the time shown,
                    // not by an SDK callback. The reward report is sent only when it says yes.
                    boolean isReward = AdCacheChecker.checkReward(fullScreenAd.getAdInfo(), costTime);
                    if (isReward) {
                        AdReporter.reportReward(fullScreenAd.getAdInfo());
                    }
                    // The interaction listener always hears completion, then the reward verdict,
                    // then close, in that order, even when no reward is granted.
                    if (null != fullScreenAd.getAdInteractionListener()) {
                        fullScreenAd.getAdInteractionListener().onVideoComplete();
                        BLogger.d("UAD_LOG", "isReward=" + isReward);
                        fullScreenAd.getAdInteractionListener().onRewardVerify(isReward, 0, "");
                        fullScreenAd.getAdInteractionListener().onAdClose();
                    }
                    AdPlayTracker.preloadNextVideo(fullScreenAd.getAdInfo());
                    SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                } catch (Exception e) {
                }
            }

            @Override
            public void onRenderSuccess() {
            }

            @Override
            public void onRenderFail() {
            }
        });
        // Set before loadFullScreenAD, because onADReceive reads ECPM and material from
        // fullScreenAd.interstitialAd.
        fullScreenAd.interstitialAd = interstitialAd;
        interstitialAd.setVideoOption(new VideoOption.Builder()
                .setAutoPlayMuted(false)//音频
                .build());
        interstitialAd.loadFullScreenAD();
    }
}
