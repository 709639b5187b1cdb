/*
 * Wraps KsAdSDK for the union ad layer: a guarded init configures the SDK with every can-use
 * switch returning false and device identifiers supplied from GlobalConfig, and the static
 * initialized flag gates each loader. Each loader parses the slot's unit id, builds a KsScene,
 * reports the request and, in the SDK callback, wraps each returned ad with an AdInfo copied from
 * the slot. Failures go to a backup or waterfall callback when one can still take over, otherwise
 * to the caller's listener. In bidding mode (wf_switch "2") most loaders turn the SDK's ECPM, in
 * hundredths, into cpm text, and sendWinNotification and sendLossNotification later push auction
 * prices back to the Ks ads.
 */
package com.lannevel.union.sdk.gdt;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsCustomController;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.SdkConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.adx.sdk.utils.PackageListUtils;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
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
import com.lannevel.union.sdk.draw.FullScreenVideoAdImpl;
import com.lannevel.union.sdk.draw.InteractionAdWrapper;
import com.lannevel.union.sdk.draw.RewardVideoAdImpl;
import com.lannevel.union.sdk.draw.SplashAdConfig;
import com.lannevel.union.sdk.draw.SplashAdImpl;
import com.lannevel.union.sdk.draw.UnionDrawVideoAdImpl;
import com.lannevel.union.sdk.draw.UnionFeedAdImpl;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.ExtraParamsUtils;
import com.lannevel.union.sdk.utils.PxUtils;
import com.lannevel.union.sdk.waterfall.BackupAdCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** 快手广告服务*/

public final class KsAdHelper {

    /**
     * App id of the last successful init, empty until then; init compares it with the new id so a
     * different non-empty id triggers another KsAdSDK.init.
     */
    private static String appId = "";

    /**
     * Set only after KsAdSDK.init returns without throwing; while it is false every load method
     * answers its listener with 60006 and returns without requesting.
     */
    private static boolean initialized = false;

    /**
     * Screen width in dp plus 0.5 so that a later (int) cast rounds; for example 1080 px at
     * density 3.0 gives 360.5, which loadFeedAd truncates to 360. With no context it falls back to
     * 640.
     */
    private static float getScreenDpWidth(Context context) {
        if (context == null) {
            return 640;
        }

        float density = context.getResources().getDisplayMetrics().density;
        // Guards the division: a zero or negative density is treated as 1, so the pixel width is
        // used as the dp width.
        if (density <= 0) {
            density = 1;
        }
        return context.getResources().getDisplayMetrics().widthPixels / density + 0.5f;
    }

    /**
     * Tells the winning Ks ad its price through setBidEcpm, passing its own ecpm and the loser's
     * price in hundredths, then reports a third_bidding_win event. Each branch tests win and loss
     * together with instanceof, so both must be non-null and of the same ad kind, or nothing is
     * sent. Any exception, such as cpm text that does not parse, is caught and reported as a
     * bidding error instead of reaching the caller.
     */
    public static void sendWinNotification(long adSlotId, Object win, Object loss)
    {
        try {
            if(win instanceof UnionRewardVideoAd && loss instanceof UnionRewardVideoAd)
            {
                if(win!=null && ((UnionRewardVideoAd)win).getAdInfo()!=null)
                {
                    double reportPrice;
                    if(loss != null)
                    {
                        // A loser cpm of exactly "1" is replaced by the lowest cpm AdxManager
                        // returns for the loser's slot before scaling; other text is parsed as is.
                        // For example "1" with a lowest cpm of 5 gives 500, and "3.20" gives about
                        // 320.
                        int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd)loss).getAdInfo().slotId);
                        String lossCpm = "1".equals(((UnionRewardVideoAd)loss).getAdInfo().cpm)?String.valueOf(lowestCpm):((UnionRewardVideoAd)loss).getAdInfo().cpm;
                        reportPrice = Double.parseDouble(lossCpm) * 100;

                        //三方竞价处理
                        BiddingReportData biddingReportData = BiddingCalculator.buildWinReport("ks",(UnionRewardVideoAd) win,(UnionRewardVideoAd)loss);
                        // When BiddingCalculator names a source, its report cpm replaces the
                        // price, and the loser's AdInfo records that price as bidPrice and the
                        // source as bidSource; dividing by 100 turns the hundredths back into cpm
                        // units.
                        if(!TextUtils.isEmpty(biddingReportData.getSource())){
                            reportPrice = biddingReportData.getReportCpm()*100;
                            ((UnionRewardVideoAd)loss).getAdInfo().bidPrice = ""+(reportPrice/100);
                            ((UnionRewardVideoAd)loss).getAdInfo().bidSource = biddingReportData.getSource();
                        }
                    }
                    else
                    {
                        reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(adSlotId)*100;
                    }
                    BLogger.d("UAD_BIDDING_LOG","KS sendWinNotification setBidEcpm="+((UnionRewardVideoAd)win).getAdInfo().ecpm,true);
                    ((RewardVideoAdImpl)win).ksRewardVideoAd.setBidEcpm(((UnionRewardVideoAd) win).getAdInfo().ecpm, (long)reportPrice);
                    AdReporter.reportBidding("ks",adSlotId,((UnionRewardVideoAd)win).getAdInfo(),loss,"third_bidding_win");
                }
            }
            else if(win instanceof UnionSplashAd && loss instanceof UnionSplashAd)
            {
                if(win!=null && ((UnionSplashAd)win).getAdInfo()!=null)
                {
                    // For splash and the other non-reward kinds the loser's cpm text is used
                    // directly, with no "1" substitution and no BiddingCalculator override.
                    String lossCpm = ((UnionSplashAd)loss).getAdInfo().cpm;
                    // The loser's cpm text ("%.2f") in hundredths. For example, "12.50" becomes 1250.
                    long lossPrice = (long) (Double.parseDouble(lossCpm) * 100);
                    BLogger.d("UAD_BIDDING_LOG","开屏KS sendWinNotification setBidEcpm="+lossPrice,true);
                    ((UnionSplashAd)win).getKsSplashAd().setBidEcpm(((UnionSplashAd) win).getAdInfo().ecpm, lossPrice);
                    AdReporter.reportBidding("ks",adSlotId,((UnionSplashAd)win).getAdInfo(),loss,"third_bidding_win");
                }
            }else if(win instanceof UnionInteractionAd && loss instanceof UnionInteractionAd)
            {
                if(win!=null && ((UnionInteractionAd)win).getAdInfo()!=null)
                {
                    BLogger.d("UAD_BIDDING_LOG","插屏KS sendWinNotification setBidEcpm="+((UnionInteractionAd)win).getAdInfo().ecpm,true);
                    String lossCpm = ((UnionInteractionAd)loss).getAdInfo().cpm;
                    // Same scaling as the splash branch: the loser's two-decimal cpm text times
                    // 100, truncated to a long.
                    long lossPrice = (long) (Double.parseDouble(lossCpm) * 100);
                    ((UnionInteractionAd)win).getKsInterstitialAd().setBidEcpm(((UnionInteractionAd) win).getAdInfo().ecpm, lossPrice);
                    AdReporter.reportBidding("ks",adSlotId,((UnionInteractionAd)win).getAdInfo(),loss,"third_bidding_win");
                }
            }else if(win instanceof UnionFeedAd && loss instanceof UnionFeedAd)
            {
                if(win!=null && ((UnionFeedAd)win).getAdInfo()!=null){
                    BLogger.d("UAD_FEED_LOG","ks feed sendWinNotification setBidEcpm="+((UnionFeedAd)win).getAdInfo().ecpm,true);
                    String lossCpm = ((UnionFeedAd)loss).getAdInfo().cpm;
                    // Same scaling as the splash branch: the loser's cpm text times 100, truncated
                    // to a long.
                    long lossPrice = (long) (Double.parseDouble(lossCpm) * 100);
                    ((UnionFeedAd)win).getKsFeedAd().setBidEcpm(((UnionFeedAd) win).getAdInfo().ecpm, lossPrice);
                    AdReporter.reportBidding("ks",adSlotId,((UnionFeedAd)win).getAdInfo(),loss,"third_bidding_win");
                }
            }else if(win instanceof UnionFullScreenVideoAd && loss instanceof UnionFullScreenVideoAd){
                if(win!=null && ((UnionFullScreenVideoAd)win).getAdInfo()!=null){
                    BLogger.d("UAD_FULL_LOG","ks full sendWinNotification setBidEcpm="+((UnionFullScreenVideoAd)win).getAdInfo().ecpm,true);
                    String lossCpm = ((UnionFullScreenVideoAd)loss).getAdInfo().cpm;
                    long lossPrice = (long) (Double.parseDouble(lossCpm) * 100);
                    ((FullScreenVideoAdImpl)win).ksFullScreenVideoAd.setBidEcpm(((UnionFullScreenVideoAd) win).getAdInfo().ecpm, lossPrice);
                    AdReporter.reportBidding("ks",adSlotId,((UnionFullScreenVideoAd)win).getAdInfo(),loss,"third_bidding_win");
                }
            }
        } catch (Exception e) {
            // Every failure in the branches above ends here, so a bad price or a failed cast never
            // reaches the caller; the message may be null.
            AdReporter.reportBiddingError("ks",adSlotId, "third_bidding_win",e.getLocalizedMessage());
        }
    }

    /**
     * Tells a losing Ks ad the winning price in hundredths through reportAdExposureFailed, then
     * reports third_bidding_loss. Unlike the win path, a branch matches when either argument is of
     * that kind, and both are then cast to it. Only the reward branch handles a missing winner,
     * using the slot's average cpm instead; the other branches expect a winner whose cpm text
     * parses.
     */
    public static void sendLossNotification(long adSlotId, Object win, Object loss) {
        try {
            if(win instanceof UnionRewardVideoAd || loss instanceof UnionRewardVideoAd)
            {
                if(win!=null && ((UnionRewardVideoAd)win).getAdInfo()!=null)
                {
                    // As in the win path, a winner cpm of exactly "1" stands for the lowest cpm of
                    // the winner's slot before scaling to hundredths.
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd)win).getAdInfo().slotId);
                    String winCpm = "1".equals(((UnionRewardVideoAd)win).getAdInfo().cpm)?String.valueOf(lowestCpm):((UnionRewardVideoAd)win).getAdInfo().cpm;
                    double reportPrice = Double.parseDouble(winCpm) * 100;

                    // Maps the winner's source to a label that is only written to the log lines
                    // below; any source other than "gdt" or "tt", including null, is labelled
                    // "ks".
                    String winBidder = "";
                    if("gdt".equals(((UnionRewardVideoAd)win).getAdInfo().source)) {
                        winBidder = "ylh";
                    }else if("tt".equals(((UnionRewardVideoAd)win).getAdInfo().source)) {
                        winBidder = "tt";
                    }else{
                        winBidder = "ks";
                    }

                    BLogger.d("UAD_BIDDING_LOG","KS sendLossNotification reportPrice="+reportPrice+" win_bidder="+winBidder,true);

                    //三方竞价处理
                    BiddingReportData biddingReportData = BiddingCalculator.buildLossReport("ks",(UnionRewardVideoAd)win, (UnionRewardVideoAd)loss);
                    // A BiddingCalculator source overrides the winning price and is stored on the
                    // loser's AdInfo, the same way as in sendWinNotification.
                    if(!TextUtils.isEmpty(biddingReportData.getSource())){
                        reportPrice = biddingReportData.getReportCpm()*100;
                        ((UnionRewardVideoAd)loss).getAdInfo().bidPrice = ""+(reportPrice/100);
                        ((UnionRewardVideoAd)loss).getAdInfo().bidSource = biddingReportData.getSource();
                        BLogger.e("UAD_BIDDING_LOG","KS sendLossNotification reportPrice2="+reportPrice+" win_bidder="+winBidder,true);
                    }
                    // The same reason code 2 is passed in every branch of this method.
                    AdExposureFailedReason failedReason = new AdExposureFailedReason();
                    // The (int) cast truncates, so a winning cpm of "12.50" gives 1250.0 and then
                    // 1250.
                    failedReason.winEcpm = (int)reportPrice; //本次竞价中出价最高的ECPM
                    ((RewardVideoAdImpl)loss).ksRewardVideoAd.reportAdExposureFailed(2, failedReason);
                    AdReporter.reportBidding("ks",adSlotId,((UnionRewardVideoAd)win).getAdInfo(),(UnionRewardVideoAd)loss,"third_bidding_loss");
                }else if(win==null && loss!=null){
                    double reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(adSlotId);
                    BLogger.d("UAD_BIDDING_LOG","KS sendLossNotification avgCpm="+reportPrice+" win_bidder=onLine",true);
                    AdExposureFailedReason failedReason = new AdExposureFailedReason();
                    failedReason.winEcpm = (int)(reportPrice * 100); //本次竞价中出价最高的ECPM
                    ((RewardVideoAdImpl)loss).ksRewardVideoAd.reportAdExposureFailed(2, failedReason);
                    // No winning ad exists, so null is reported in place of its AdInfo.
                    AdReporter.reportBidding("ks",adSlotId,null,loss,"third_bidding_loss");
                }
            }else if(win instanceof UnionSplashAd || loss instanceof UnionSplashAd){
                // The winner's cpm text is used as is, with no "1" substitution or override; win
                // must be non-null and hold an AdInfo.
                double reportPrice = Double.parseDouble(((UnionSplashAd)win).getAdInfo().cpm) * 100;
                AdExposureFailedReason failedReason = new AdExposureFailedReason();
                failedReason.winEcpm = (int)reportPrice; //本次竞价中出价最高的ECPM
                ((UnionSplashAd)loss).getKsSplashAd().reportAdExposureFailed(2, failedReason);
                AdReporter.reportBidding("ks",adSlotId,((UnionSplashAd)win).getAdInfo(),(UnionSplashAd)loss,"third_bidding_loss");
            }else if(win instanceof UnionInteractionAd || loss instanceof UnionInteractionAd){
                // Same pricing as the splash branch: the winner's cpm text times 100, cast to int.
                double reportPrice = Double.parseDouble(((UnionInteractionAd)win).getAdInfo().cpm) * 100;
                AdExposureFailedReason failedReason = new AdExposureFailedReason();
                failedReason.winEcpm = (int)reportPrice; //本次竞价中出价最高的ECPM
                ((UnionInteractionAd)loss).getKsInterstitialAd().reportAdExposureFailed(2, failedReason);
                AdReporter.reportBidding("ks",adSlotId,((UnionInteractionAd)win).getAdInfo(),loss,"third_bidding_loss");
            }else if(win instanceof UnionFeedAd || loss instanceof UnionFeedAd){
                // Same pricing as the splash branch: the winner's cpm text times 100, cast to int.
                double reportPrice = Double.parseDouble(((UnionFeedAd)win).getAdInfo().cpm) * 100;
                AdExposureFailedReason failedReason = new AdExposureFailedReason();
                failedReason.winEcpm = (int)reportPrice; //本次竞价中出价最高的ECPM
                ((UnionFeedAd)loss).getKsFeedAd().reportAdExposureFailed(2, failedReason);
                AdReporter.reportBidding("ks",adSlotId,((UnionFeedAd)win).getAdInfo(),loss,"third_bidding_loss");
            }else if(win instanceof UnionFullScreenVideoAd || loss instanceof UnionFullScreenVideoAd){
                double reportPrice = Double.parseDouble(((UnionFullScreenVideoAd)win).getAdInfo().cpm) * 100;
                AdExposureFailedReason failedReason = new AdExposureFailedReason();
                failedReason.winEcpm = (int)reportPrice; //本次竞价中出价最高的ECPM
                ((FullScreenVideoAdImpl)loss).ksFullScreenVideoAd.reportAdExposureFailed(2, failedReason);
                AdReporter.reportBidding("ks",adSlotId,((UnionFullScreenVideoAd)win).getAdInfo(),loss,"third_bidding_loss");
            }
        } catch (Exception e) {
            // The error is logged and also reported, so a failed loss notice shows in both places.
            BLogger.e("UAD_BIDDING_LOG","sendLossNotification error="+e.getMessage());
            AdReporter.reportBiddingError("ks",adSlotId,"third_bidding_loss",e.getLocalizedMessage());
        }

    }

    /**
     * Initializes KsAdSDK when a non-empty appId arrives before the first success, or when a
     * previous init stored a different non-empty id. For example, after init with "a", another
     * call with "a" does nothing, while a call with "b" initializes again and stores "b".
     */
    public static void init(Context context, String appId, boolean debug) {
        try {
            if ((!TextUtils.isEmpty(appId) && !initialized) || (!TextUtils.isEmpty(KsAdHelper.appId) && !KsAdHelper.appId.equals(appId))) {
                // The app name passed to the SDK is the package name; notification display and the
                // debug flag come from the builder calls below.
                KsAdSDK.init(context, new SdkConfig.Builder()
                        .appId(appId)

                        .appName(context.getPackageName())
                        .showNotification(true) // 是否展示下载通知
                        .customController(new KsCustomController() {

                            @Override
                            public boolean canReadLocation() {
                                return false;
                            }

                            @Override
                            public boolean canUseMacAddress() {
                                return false;
                            }

                            @Override
                            public boolean canUseNetworkState() {
                                return false;
                            }

                            @Override
                            public boolean canUseOaid() {
                                return false;
                            }

                            @Override
                            public boolean canUsePhoneState() {
                                return false;
                            }

                            @Override
                            public String getAndroidId() {
                                // Each identifier getter returns the value GlobalConfig already
                                // has instead of letting the SDK collect it.
                                return GlobalConfig.getAndroidId();
                            }

                            @Override
                            public String getImei() {
                                return GlobalConfig.getImei();
                            }

                            @Override
                            public String getMacAddress() {
                                return GlobalConfig.getMac();
                            }

                            @Override
                            public String getOaid() {
                                return GlobalConfig.getOAID();
                            }
                            @Override
                            public boolean canReadInstalledPackages() { return false; }

                            @Override
                            public List<String> getInstalledPackages() { return PackageListUtils.getInstance().getInstalledPackages(context); }
                        })
                        .debug(debug) // 是否开启debug
                        .build());
                // The flags are set only after KsAdSDK.init returns, so an init that throws leaves
                // initialized false and the stored appId unchanged, and a later call can retry.
                initialized = true;
                KsAdHelper.appId = appId;
                AdReporter.reportInit("ks",1,"");
                BLogger.d("UAD_LOG","快手SDK初始化成功",true);
            }
        }catch (Exception e) {
            // Reports a failed init with status 0, against 1 on success above, and the exception
            // message or an empty string when there is none.
            AdReporter.reportInit("ks",0, (e.getMessage()!=null?e.getMessage():""));
            BLogger.e("UAD_LOG","快手SDK初始化失败",true);
            e.printStackTrace();
        }
    }

    /**
     * Loads feed ads for the slot and passes them all to listener.onLoad in one list. On an SDK
     * error or an empty result, a backup callback that is not yet exhausted takes over and the
     * listener hears nothing; otherwise the listener gets the error. isPlc suppresses only the
     * SDK-error report and is handed on to each UnionFeedAdImpl.
     */
    public static void loadFeedAd(final UnionAdSlot adSlot, final UnionFeedAd.UnionFeedAdListener listener,
                                  final BackupAdCallback backupAdCallback, final String adId, final boolean isPlc) {
        if (adSlot == null || !initialized) {
            if (listener != null) {
                listener.onError(60006, "请求KS信息流广告错误");
            }
            // A null slot is reported with slot id 0. The code is 60001 when the SDK is
            // initialized, which means the slot was null, and 60006 otherwise.
            AdReporter.reportRequestError(adSlot!=null?adSlot.getSlotId():0, "ks", initialized?60001:60006, "");
            BLogger.e("UAD_LOG","请求KS信息流广告错误 60006", true);
            return;
        }

        float width = adSlot.getExpressViewWidth();
        // An express width of 0 falls back to the screen's dp width. The dp value is truncated to
        // int before dpToPx turns it into pixels, so 360.5 dp is requested as 360 dp.
        if (width == 0) {
            width = getScreenDpWidth(AdUnionTool.getAdTool().getContext());
        }
        int intWidth = PxUtils.dpToPx(AdUnionTool.getAdTool().getContext(), (int)width);

        // Height has no fallback: whatever the slot holds, including 0, is converted and sent as
        // is.
        float height = adSlot.getExpressViewHeight();
        int intHeight = PxUtils.dpToPx(AdUnionTool.getAdTool().getContext(), (int)height);

        BLogger.d("UAD_LOG", "请求KS信息流广告 unitId = " + adSlot.getUnitId()
                + " expressViewWidth=" + width
                + " width=" + intWidth
                + " height=" + intHeight);

        // A null or unparsable unit id leaves 0, and the request is still sent with that id.
        long unitId = 0;
        try {
            unitId = Long.parseLong(adSlot.getUnitId());
        } catch (Exception e) {
        }
        // The scene carries the pixel size and the slot's ad count, so one request can return
        // several feed ads.
        KsScene scene = new KsScene.Builder(unitId)
                .width(intWidth)
                .height(intHeight)
                .adNum(adSlot.getAdCount()) // 请求广告数量
        .build();
        AdReporter.reportRequest(adSlot,"ks");
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int errCode, String errMsg) {
                // Backup handling comes first: the listener gets the SDK error only when there is
                // no backup callback or its backups are exhausted.
                if (backupAdCallback != null && !backupAdCallback.isBackupExhausted()) {
                    backupAdCallback.onSdkFailed("ks");
                } else if (listener != null) {
                    listener.onError(errCode, errMsg);
                }
                // Request errors from the SDK are reported only when isPlc is false.
                if(!isPlc) AdReporter.reportRequestError(adSlot,"ks", errCode +":"+errMsg);
                BLogger.e("UAD_LOG","请求KS信息流模版广告失败 " + errCode + " : " + errMsg);
            }

            @Override
            public void onFeedAdLoad(List<KsFeedAd> feedAdList) {
                // A null or empty list is handled like an error: the listener gets -1 and the
                // report uses 60008, sent even when isPlc is set.
                if (feedAdList == null || feedAdList.size() == 0) {
                    if (backupAdCallback != null && !backupAdCallback.isBackupExhausted()) {
                        backupAdCallback.onSdkFailed("ks");
                    } else if (listener != null) {
                        listener.onError(-1, "请求KS信息流模版广告无返回数据");
                    }
                    AdReporter.reportRequestError(adSlot.getSlotId(), "ks",60008,"");
                    BLogger.e("UAD_LOG","请求KS信息流模版广告无返回数据");
                    return;
                }

                // The list is filled only when a listener exists, yet every returned ad is still
                // wrapped and its AdInfo reported.
                List<UnionFeedAd> feedAds = new ArrayList<>();
                for (int i = 0; i < feedAdList.size(); i++) {
                    AdInfo adInfo = AdInfo.create(adSlot.getSlotId(),adSlot.getUnitId(),feedAdList.get(i));
                    adInfo.sceneId = adId;
                    adInfo.appInfo = adSlot.getAppInfo();
                    adInfo.webInfo = adSlot.getWebInfo();
                    adInfo.template = adSlot.getTemplate();
                    adInfo.expressWidth = adSlot.getExpressViewWidth();
                    adInfo.expressHeight = adSlot.getExpressViewHeight();
                    try{
                        // In bidding mode the SDK ECPM, in hundredths, is stored and formatted as
                        // cpm with two decimals; 1234 becomes 12.34 and "12.34". The replace turns
                        // a comma decimal from the default locale into a point. Otherwise the
                        // slot's configured cpm is used.
                        if("2".equals(adSlot.getWf_switch()))
                        {
                            adInfo.ecpm = feedAdList.get(i).getECPM();
                            adInfo.cpm = String.format("%.2f", feedAdList.get(i).getECPM()/100f).replace(",",".");
                        }
                        else
                        {
                            adInfo.cpm = adSlot.getCpm();
                        }

                    }catch (Exception e){
                        BLogger.d("UAD_FEED_LOG"," feedAd ks cpm error:"+e.getMessage());
                    }

                    adInfo.wfSwitch = adSlot.getWf_switch();
                    adInfo.wfSort = adSlot.getWf_sort();
                    adInfo.validTime = adSlot.getValid_time();
                    adInfo.rtyCn = adSlot.getRty_cn();

                    UnionFeedAd ad = new UnionFeedAdImpl(feedAdList.get(i), adInfo, isPlc, adSlot);
                    if (listener != null) {
                        feedAds.add(ad);
                    }
                    AdReporter.reportAdInfo(adInfo);
                    BLogger.d("UAD_LOG","请求KS信息流模版广告成功 " + ad.toString());
                }
                // onLoad is called once, after the loop, with the whole list.
                if (listener != null) listener.onLoad(feedAds);
            }
        });
    }

    /**
     * Loads one splash ad and wraps it in SplashAdImpl. Failures are reported first, and the
     * method returns as soon as a backup callback takes over, so the listener is told only when no
     * backup remains. The SDK load manager is checked before the request is sent.
     */
    public static void loadSplashAd(final UnionAdSlot adSlot, final UnionSplashAd.UnionSplashAdListener listener, final BackupAdCallback backupListener, final String adId, final boolean isPlc)
    {
        if (adSlot == null || !initialized)
        {
            if (listener != null)
            {
                listener.onError(60006, "请求KS开屏广告错误");
            }
            AdReporter.reportRequestError(adSlot!=null?adSlot.getSlotId():0, "ks", initialized?60001:60006, "");
            BLogger.e("UAD_LOG","请求KS开屏广告错误60006", true);
            return;
        }
        // The request is reported before the unit id is parsed, so it counts even when the
        // load-manager check below returns early.
        AdReporter.reportRequest(adSlot, "ks");
        long unitId = 0;
        try {
            unitId = Long.parseLong(adSlot.getUnitId());
        } catch (Exception e) {
        }
        KsScene scene = new KsScene.Builder(unitId).build();
        // A missing load manager is answered with 60007 and no request is sent.
        if(KsAdSDK.getLoadManager()==null)
        {
            listener.onError(60007, "ks sdk not init");
            return;
        }
        BLogger.d("UAD_LOG","请求KS开屏广告："+scene.getPosId());
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int errCode, String errMsg) {
                if(!isPlc)
                    AdReporter.reportRequestError(adSlot, "ks", errCode + ":" + errMsg);
                BLogger.e("UAD_LOG","请求KS开屏广告失败 " + errCode + " : " + errMsg, true);
                if(backupListener!=null && !backupListener.isBackupExhausted())
                {
                    backupListener.onSdkFailed("ks");
                    return;
                }
                if (listener != null) listener.onError(errCode, errMsg);
            }

            // The request-result callback is ignored; only the load and error callbacks decide the
            // outcome.
            @Override
            public void onRequestResult(int i)
            {

            }

            @Override
            public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd)
            {
                // A null ad counts as no fill: 60008 is reported only when isPlc is false, then
                // the backup, or failing that the listener, is told.
                if (ksSplashScreenAd == null)
                {
                    if(!isPlc) {
                        AdReporter.reportRequestError(adSlot.getSlotId(), "ks", 60008, "");
                    }else{
                        adSlot.getSlotId();
                    }
                    BLogger.e("UAD_LOG","请求KS开屏广告无返回数据", true);
                    if(backupListener!=null && !backupListener.isBackupExhausted())
                    {
                        backupListener.onSdkFailed("ks");
                        return;
                    }
                    if (listener != null) listener.onError(-1,"请求KS开屏广告无返回数据");
                    return;
                }
                AdInfo adInfo = AdInfo.create(adSlot.getSlotId(),adSlot.getUnitId(), ksSplashScreenAd);
                adInfo.sceneId = adId;
                adInfo.appInfo = adSlot.getAppInfo();
                adInfo.webInfo = adSlot.getWebInfo();
                try{
                    if("2".equals(adSlot.getWf_switch()))
                    {
                        adInfo.ecpm = ksSplashScreenAd.getECPM();
                        // Bidding-mode cpm is the SDK ECPM divided by 100 to two decimals, for
                        // example 850 gives "8.50"; otherwise the slot's cpm is used.
                        adInfo.cpm = String.format("%.2f", ksSplashScreenAd.getECPM()/100f).replace(",",".");
                    }
                    else
                    {
                        adInfo.cpm = adSlot.getCpm();
                    }

                }catch (Exception e){
                    Log.e("UAD_BIDDING_LOG","setCpm error:"+e.getMessage());
                }

                adInfo.wfSort = adSlot.getWf_sort();
                adInfo.wfSwitch = adSlot.getWf_switch();
                adInfo.unitId = adSlot.getUnitId();
                adInfo.validTime = adSlot.getValid_time();
                // fetchCost is the time since the slot started fetching. It is set only for the
                // reportAdInfo call and reset to 0 straight after, so the AdInfo kept by the ad no
                // longer holds it.
                adInfo.fetchCost = System.currentTimeMillis() - adSlot.getStartFetchTime();
                UnionSplashAd ad = new SplashAdImpl(ksSplashScreenAd, adInfo);
                AdReporter.reportAdInfo(adInfo);
                adInfo.fetchCost = 0;
                if (listener != null) listener.onLoad(ad);
                // The two log lines differ only in whether the ad came from bidding mode.
                if("2".equals(adInfo.wfSwitch))
                    BLogger.d("UAD_LOG","请求KS bidding开屏广告成功 cpm="+ad.getAdInfo().cpm);
                else
                    BLogger.d("UAD_LOG","请求KS开屏广告成功 cpm="+ad.getAdInfo().cpm);
            }
        });
    }

    /**
     * Loads one reward video ad, driven by a SplashAdConfig that holds the listener, an optional
     * waterfall slot, the scene id and the isBuff flag. isBuff marks a cache prefetch: it skips
     * units that already have a cached ad, refuses an ad whose material AdCacheChecker already
     * finds for the slot, hands a success to config.slot.onAdLoaded and leaves out several
     * reports. Other loads deliver to config.rewardListener.
     */
    public static void loadRewardVideoAd2(final UnionAdSlot adSlot, final SplashAdConfig config)
    {
        // A null config returns silently, since it holds every listener that could be told.
        if (config==null)return;
        if (adSlot == null || !initialized) {
            if (config.rewardListener != null) {
                config.rewardListener.onError(60006, "请求KS激励视频广告错误");
            }
            // A cache prefetch does not report this early request error; only the listener is
            // told.
            if(config.isBuff)
            {
                if (adSlot != null) adSlot.getSlotId();
            }
            else
            {
                AdReporter.reportRequestError(adSlot!=null?adSlot.getSlotId():0, "ks", initialized?60001:60006, "");
            }
            BLogger.e("UAD_LOG","请求KS激励视频广告错误60006", true);
            return;
        }

        if(config.isBuff)
        {
            // A prefetch for a unit that already has a cached ad stops here: the slot gets 60007
            // and, when onAdError returns false, onSdkFailed("ks") as well.
            boolean hasCache = AdCacheSelector.hasCachedUnit(adSlot.getUnitId());
            if(hasCache)
            {
                if (config.slot != null)
                {
                    if(!config.slot.onAdError(60007, adSlot.getUnitId()+"广告位已经存在缓存"))
                    {
                        config.slot.onSdkFailed("ks");
                    }
                }
                return;
            }
        }
        // Exactly one reward ad is requested whatever count the slot held, and the new count stays
        // on the slot object.
        adSlot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求KS激励视频广告 adCount = " + adSlot.getAdCount(), !config.isBuff);
        long unitId = 0;
        try {
            unitId = Long.parseLong(adSlot.getUnitId());
        } catch (Exception e) {
        }
        // Extra data sent with the reward callback: the device id as thirdUserId and the
        // ExtraParamsUtils string built from the scene id and the slot.
        Map<String, String> extraDatas = new HashMap<>();
        extraDatas.put("thirdUserId", GlobalConfig.getDeviceId(AdTool.getAdTool().getContext()));
        extraDatas.put("extraData", ExtraParamsUtils.getExtraParams(config.adId, adSlot));
        KsScene scene = new KsScene.Builder(unitId).rewardCallbackExtraData(extraDatas).build();// 此为设置必填的视频场景信息
        AdReporter.reportRequest(adSlot,"ks",config.isBuff);
        // Without a load manager, a waterfall slot that still has backups takes over; otherwise
        // the listener gets 60007.
        if (KsAdSDK.getLoadManager() == null) {
            if(config.slot!=null && !config.slot.isBackupExhausted())
            {
                config.slot.onSdkFailed("ks");
            }
            else
            {
                if (config.rewardListener != null) {
                    config.rewardListener.onError(60007, "ks sdk not init");
                }
            }
            return;
        }
        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int errCode, String errMsg) {
                // Direct loads send the text form of the error report; the code-and-message form
                // below is sent in both modes.
                if(!config.isBuff)
                {
                    AdReporter.reportRequestError(adSlot, "ks", errCode + ":" + errMsg);
                }
                AdReporter.reportRequestError(adSlot, "ks", errCode, errMsg);
                BLogger.e("UAD_LOG",adSlot.getUnitId()+" 请求KS激励视频广告失败 " + errCode + " : " + errMsg);
                // A present waterfall slot takes the error instead of the listener, and
                // onSdkFailed follows only if onAdError returns false.
                if (config.slot != null)
                {
                    if(!config.slot.onAdError(errCode, errMsg))
                    {
                        config.slot.onSdkFailed("ks");
                    }
                }
                else
                {
                    if (config.rewardListener != null) {
                        config.rewardListener.onError(errCode, errMsg);
                    }
                }
            }

            @Override
            public void onRewardVideoResult(List<KsRewardVideoAd> adList) {}

            @Override
            public void onRewardVideoAdLoad(List<KsRewardVideoAd> rewardVideoAdList) {
                // An empty result goes to the slot only while it still has backups, otherwise to
                // the listener; onError, by contrast, prefers any present slot.
                if (rewardVideoAdList == null || rewardVideoAdList.size() == 0) {
                    if (config.slot != null && !config.slot.isBackupExhausted()) {
                        config.slot.onSdkFailed("ks");
                    } else if (config.rewardListener != null) {
                        config.rewardListener.onError(-1, "请求KS激励视频广告无返回数据");
                    }
                    if(config.isBuff)
                    {
                        adSlot.getSlotId();
                    }
                    else
                    {
                        AdReporter.reportRequestError(adSlot.getSlotId(), "ks",60008,"");
                    }
                    BLogger.e("UAD_LOG", "请求KS激励视频广告无返回数据");
                    return;
                }
                // Only the first ad of the returned list is used.
                AdInfo adInfo = AdInfo.create(adSlot.getSlotId(),adSlot.getUnitId(), rewardVideoAdList.get(0));
                adInfo.scene = String.valueOf(adSlot.getScene());
                adInfo.onlineStatus = adSlot.getAd_online_staus();
                adInfo.sceneId = config.adId;
                adInfo.appInfo = adSlot.getAppInfo();
                adInfo.webInfo = adSlot.getWebInfo();
                try{
                    if("2".equals(adSlot.getWf_switch()))
                    {
                        adInfo.ecpm = rewardVideoAdList.get(0).getECPM();
                        adInfo.cpm = String.format("%.2f", rewardVideoAdList.get(0).getECPM()/100f).replace(",",".");
                    }
                    else
                    {
                        adInfo.cpm = adSlot.getCpm();
                    }

                }catch (Exception e){
                    Log.e("UAD_BIDDING_LOG","setCpm error:"+e.getMessage());
                }
                adInfo.wfSwitch = adSlot.getWf_switch();
                adInfo.wfSort = adSlot.getWf_sort();
                adInfo.validTime = adSlot.getValid_time();
                // Time since the slot started fetching, kept only for the reportAdInfo call below
                // and then reset to 0.
                adInfo.fetchCost = System.currentTimeMillis() - adSlot.getStartFetchTime();
                adInfo.reqCount = adSlot.getReq_count();
                adInfo.rtyCn = adSlot.getRty_cn();
                adInfo.isForce = adSlot.isIs_force();
                // The material check runs on every load but only blocks a prefetch; a duplicate is
                // reported, and the slot gets 60007 and possibly onSdkFailed.
                boolean sameMaterial = AdCacheChecker.hasSameRewardMaterial(adSlot.getSlotId(),rewardVideoAdList.get(0));
                if(config.isBuff && sameMaterial)
                {
                    BLogger.d("UAD_LOG", "请求KS激励视频广告成功、存在相同的物料，不做缓存");
                    AdReporter.reportDuplicateAd(adInfo);
                    if (config.slot != null)
                    {
                        if(!config.slot.onAdError(60007, "请求TT激励视频广告成功、存在相同的物料，不做缓存"))
                        {
                            config.slot.onSdkFailed("ks");
                        }
                    }
                    return;
                }
                RewardVideoAdImpl rewardVideoAd = new RewardVideoAdImpl(rewardVideoAdList.get(0), adInfo);
                AdReporter.reportAdInfo(adInfo);
                adInfo.fetchCost = 0;
                // Fill is reported only for direct loads, not prefetches.
                if(!config.isBuff) AdReporter.reportFill(adInfo);
                BLogger.d("UAD_LOG", "请求KS激励视频广告成功");
                // A prefetch with a slot delivers to the slot; anything else, including a prefetch
                // with no slot, goes to rewardListener.
                if (config.slot != null && config.isBuff)
                {
                    config.slot.onAdLoaded(rewardVideoAd);
                }
                else
                {
                    if (config.rewardListener != null)
                    {
                        config.rewardListener.onLoad(rewardVideoAd);
                    }
                }
            }
        });
    }

    /**
     * Loads one full-screen video ad with the same config, prefetch and delivery rules as the
     * reward loader, but with no cached-unit check, no reward extra data and no load-manager
     * check, and it tags the AdInfo with adFlag "1".
     */
    public static void loadFullScreenVideoAd2(final UnionAdSlot adSlot, final SplashAdConfig config)
    {
        if (config==null)return;
        if (adSlot == null || !initialized) {
            if (config.fullScreenListener != null) {
                config.fullScreenListener.onError(60006, "请求KS全屏视频广告错误");
            }
            if(config.isBuff)
            {
                if (adSlot != null) adSlot.getSlotId();
            }
            else
            {
                AdReporter.reportRequestError(adSlot!=null?adSlot.getSlotId():0, "ks", initialized?60001:60006, "");
            }
            BLogger.e("UAD_LOG","请求KS全屏视频广告错误60006", true);
            return;
        }

        // Exactly one ad is requested, and the slot object keeps the changed count.
        adSlot.setAdCount(1);

        BLogger.d("UAD_LOG", "请求KS全屏视频广告 adCount = " + adSlot.getAdCount(), !config.isBuff);

        long unitId = 0;
        try {
            unitId = Long.parseLong(adSlot.getUnitId());
        } catch (Exception e) {
        }

        KsScene scene = new KsScene.Builder(unitId).build();
        AdReporter.reportRequest(adSlot, "ks",config.isBuff);
        // Direct loads get one text-form error report in onError; the log calls pass !isBuff so
        // prefetch logging follows the same switch.
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {
            @Override
            public void onError(int errCode, String errMsg) {
                if(!config.isBuff)
                {
                    AdReporter.reportRequestError(adSlot, "ks", errCode + ":" + errMsg);
                }

                BLogger.e("UAD_LOG","请求KS全屏视频广告失败 " + errCode + " : " + errMsg, !config.isBuff);
                if (config.slot != null)
                {
                    if(!config.slot.onAdError(errCode, errMsg))
                    {
                        config.slot.onSdkFailed("ks");
                    }
                }
                else
                {
                    if (config.fullScreenListener != null) {
                        config.fullScreenListener.onError(errCode, errMsg);
                    }
                }

            }

            @Override
            public void onFullScreenVideoResult(List<KsFullScreenVideoAd> adList) {}

            @Override
            public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> videoAdList) {
                // An empty result goes to a slot with backups left, otherwise to
                // fullScreenListener; 60008 is reported only for direct loads.
                if (videoAdList == null || videoAdList.size() == 0) {
                    if (config.slot != null && !config.slot.isBackupExhausted()) {
                        config.slot.onSdkFailed("ks");
                    } else if (config.fullScreenListener != null) {
                        config.fullScreenListener.onError(-1, "请求KS全屏视频广告无返回数据");
                    }
                    if(config.isBuff)
                    {
                        adSlot.getSlotId();
                    }
                    else
                    {
                        AdReporter.reportRequestError(adSlot.getSlotId(), "ks",60008,"");
                    }
                    BLogger.e("UAD_LOG","请求KS全屏视频广告无返回数据", !config.isBuff);
                    return;
                }

                AdInfo adInfo = AdInfo.create(adSlot.getSlotId(),adSlot.getUnitId(), videoAdList.get(0));
                adInfo.onlineStatus = adSlot.getAd_online_staus();
                adInfo.sceneId = config.adId;
                adInfo.appInfo = adSlot.getAppInfo();
                adInfo.webInfo = adSlot.getWebInfo();
                try{
                    if("2".equals(adSlot.getWf_switch()))
                    {
                        adInfo.ecpm = videoAdList.get(0).getECPM();
                        // Bidding-mode cpm is the SDK ECPM over 100 to two decimals, with any
                        // comma decimal turned into a point.
                        adInfo.cpm = String.format("%.2f", videoAdList.get(0).getECPM()/100f).replace(",",".");
                    }
                    else
                    {
                        adInfo.cpm = adSlot.getCpm();
                    }

                }catch (Exception e){
                    Log.e("UAD_BIDDING_LOG","setCpm error:"+e.getMessage());
                }
                adInfo.validTime = adSlot.getValid_time();
                adInfo.wfSwitch = adSlot.getWf_switch();
                adInfo.wfSort = adSlot.getWf_sort();
                // adFlag "1" is set only by this loader in this class.
                adInfo.adFlag = "1";
                adInfo.fetchCost = System.currentTimeMillis() - adSlot.getStartFetchTime();
                adInfo.reqCount = adSlot.getReq_count();
                adInfo.rtyCn = adSlot.getRty_cn();
                adInfo.isForce = adSlot.isIs_force();
                // As in the reward loader, duplicate material only blocks a prefetch, which is
                // then reported and handed to the slot as 60007.
                boolean sameMaterial = AdCacheChecker.hasSameFullScreenMaterial(adSlot.getSlotId(),videoAdList.get(0));
                if(config.isBuff && sameMaterial)
                {
                    BLogger.d("UAD_LOG", "请求KS全屏视频广告成功、存在相同的物料，不做缓存");
                    AdReporter.reportDuplicateAd(adInfo);
                    if (config.slot != null)
                    {
                        if(!config.slot.onAdError(60007, "请求KS全屏视频广告成功、存在相同的物料，不做缓存"))
                        {
                            config.slot.onSdkFailed("ks");
                        }
                    }
                    return;
                }
                FullScreenVideoAdImpl fullScreenVideoAd = new FullScreenVideoAdImpl(videoAdList.get(0),adInfo);
                AdReporter.reportAdInfo(adInfo);
                adInfo.fetchCost = 0;
                if(!config.isBuff) AdReporter.reportFill(adInfo);
                BLogger.d("UAD_LOG", "请求KS全屏视频广告成功", !config.isBuff);
                // A prefetch with a slot delivers to the slot; other loads go to
                // fullScreenListener.
                if (config.slot != null && config.isBuff)
                {
                    config.slot.onAdLoaded(fullScreenVideoAd);
                }
                else
                {
                    if (config.fullScreenListener != null) {
                        config.fullScreenListener.onLoad(fullScreenVideoAd);
                    }
                }
            }
        });
    }

    /**
     * Loads interstitial ads. A missing slot or an SDK that is not initialized is refused at once,
     * as in the other loaders. Backup handling comes before the listener.
     */
    public static void loadInteractionAd(final UnionAdSlot adSlot, final UnionInteractionAd.UnionInteractionAdListener listener, final BackupAdCallback backupListener, final String adId, final boolean isPlc)
    {
        if (adSlot == null || !initialized)
        {
            if (listener != null) listener.onError(60006, "请求KS插屏广告错误");
            AdReporter.reportRequestError(adSlot!=null?adSlot.getSlotId():0, "ks", initialized?60001:60006, "");
            BLogger.e("UAD_LOG","请求KS插屏广告错误60006", true);
            return;
        }
        // adCount is only logged here; the scene below always asks for one ad.
        BLogger.d("UAD_LOG","请求KS插屏广告 adCount = " + adSlot.getAdCount()+" unitId = " + adSlot.getUnitId());
        long unitId = 0;
        try {
            unitId = Long.parseLong(adSlot.getUnitId());
        } catch (Exception e) {
        }
        // adNum(1) requests a single interstitial, though the callback still wraps every ad in the
        // list it gets.
        KsScene scene = new KsScene.Builder(unitId).adNum(1).build(); // 此为设置必填的视频场景信息
        AdReporter.reportRequest(adSlot, "ks");
        KsAdSDK.getLoadManager().loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {
            @Override
            public void onError(int errCode, String errMsg) {
                if(backupListener!=null && !backupListener.isBackupExhausted())
                {
                    backupListener.onSdkFailed("ks");
                }
                else if (listener != null) listener.onError(errCode, errMsg);
                // Unlike the feed loader, the SDK error is reported whatever isPlc is.
                AdReporter.reportRequestError(adSlot,"ks", errCode +":"+errMsg);
                BLogger.e("UAD_LOG","请求KS模版插屏广告失败 " + errCode + " : " + errMsg);
            }

            @Override
            public void onRequestResult(int i) {

            }

            @Override
            public void onInterstitialAdLoad(List<KsInterstitialAd> interstitialAdList) {
                // A null or empty list goes to a backup with backups left, otherwise to the
                // listener as -1, and 60008 is reported.
                if (interstitialAdList == null || interstitialAdList.size() == 0) {
                    if(backupListener!=null && !backupListener.isBackupExhausted())
                    {
                        backupListener.onSdkFailed("ks");
                    }
                    else if (listener != null) listener.onError(-1, "请求KS模版插屏广告无返回数据");
                    AdReporter.reportRequestError(adSlot.getSlotId(), "ks",60008,"");
                    BLogger.e("UAD_LOG","请求KS模版插屏广告无返回数据");
                    return;
                }

                List<UnionInteractionAd> dataList = new ArrayList<>();
                for (int i = 0; i < interstitialAdList.size(); i++) {
                    AdInfo adInfo = AdInfo.create(adSlot.getSlotId(),adSlot.getUnitId(),interstitialAdList.get(i));
                    adInfo.sceneId = adId;
                    adInfo.appInfo = adSlot.getAppInfo();
                    adInfo.webInfo = adSlot.getWebInfo();
                    adInfo.template = adSlot.getTemplate();
                    adInfo.expressWidth = adSlot.getExpressViewWidth();
                    adInfo.expressHeight = adSlot.getExpressViewHeight();
                    try{
                        if("2".equals(adSlot.getWf_switch()))
                        {
                            adInfo.ecpm = interstitialAdList.get(i).getECPM();
                            // Bidding-mode cpm is the SDK ECPM over 100 to two decimals, for
                            // example 2000 gives "20.00".
                            adInfo.cpm = String.format("%.2f", interstitialAdList.get(i).getECPM()/100f).replace(",",".");
                        }
                        else
                        {
                            adInfo.cpm = adSlot.getCpm();
                        }

                    }catch (Exception e){
                        Log.e("UAD_BIDDING_LOG","setCpm error:"+e.getMessage());
                    }

                    adInfo.rtyCn = adSlot.getRty_cn();
                    adInfo.wfSwitch = adSlot.getWf_switch();
                    adInfo.wfSort = adSlot.getWf_sort();
                    adInfo.validTime = adSlot.getValid_time();
                    // Time since the slot started fetching, set per ad for its reportAdInfo call
                    // and reset to 0 afterwards.
                    adInfo.fetchCost = System.currentTimeMillis() - adSlot.getStartFetchTime();
                    InteractionAdWrapper ad = new InteractionAdWrapper(interstitialAdList.get(i), adInfo, isPlc,adSlot);
                    if (listener != null) {
                        dataList.add(ad);
                    }
                    AdReporter.reportAdInfo(adInfo);
                    adInfo.fetchCost = 0;
                    // Fill is reported for each ad unless isPlc is set.
                    if (!isPlc) AdReporter.reportFill(adInfo);
                    BLogger.d("UAD_LOG","请求KS插屏模版广告成功 " + ad.toString());
                }
                if(listener != null) listener.onLoad(dataList);
            }
        });
    }

    /**
     * Loads draw video ads; backupListener comes before listener in this signature. cpm always
     * comes from the slot, as there is no bidding branch, and the request error on an SDK failure
     * and on an empty result is reported only when isPlc is false.
     */
    public static void loadDrawVideoAd(final UnionAdSlot adSlot, final BackupAdCallback backupListener, final UnionDrawVideoAd.UnionDrawVideoAdListener listener, final String adId, final boolean isPlc)
    {
        if (adSlot == null || !initialized) {
            if (listener != null) {
                listener.onError(60006, "请求KS视频流广告错误");
            }
            // When isPlc is set the pre-check error is not reported; only the listener is told.
            if(!isPlc)
                AdReporter.reportRequestError(adSlot!=null?adSlot.getSlotId():0, "ks", initialized?60001:60006, "");
            else{
                if (adSlot != null) adSlot.getSlotId();
            }
            BLogger.e("UAD_LOG","请求KS视频流广告错误 60006", true);
            return;
        }

        AdReporter.reportRequest(adSlot, "ks");

        BLogger.d("UAD_LOG", "请求KS视频流广告 adCount = " + adSlot.getAdCount()+" unitId = " + adSlot.getUnitId());

        // Starts at -1 rather than 0, so a null or unparsable unit id is sent as -1.
        long unitId = -1;
        try {
            unitId = Long.parseLong(adSlot.getUnitId());
        } catch (Exception e) {

        }


        // The scene asks for the slot's ad count, so several draw ads can arrive in one callback.
        KsScene scene = new KsScene.Builder(unitId)
                .adNum(adSlot.getAdCount()) // 请求广告数量
        .build();
        KsAdSDK.getLoadManager().loadDrawAd(scene, new KsLoadManager.DrawAdListener() {
            @Override
            public void onError(int errCode, String errMsg) {
                // A backup with backups left takes the error; otherwise the listener does.
                if (backupListener != null && !backupListener.isBackupExhausted()) {
                    backupListener.onSdkFailed("ks");
                } else {
                    if (listener != null) listener.onError(errCode, errMsg);
                }
                if(!isPlc) AdReporter.reportRequestError(adSlot, "ks",errCode +":"+errMsg);
                BLogger.e("UAD_LOG","请求KS视频流模版广告失败 " + errCode + " : " + errMsg);
            }

            @Override
            public void onDrawAdLoad(List<KsDrawAd> drawAdList) {
                // An empty list is handled like an error; 60008 is reported unless isPlc is set.
                if (drawAdList == null || drawAdList.isEmpty()) {
                    if (backupListener != null && !backupListener.isBackupExhausted()) {
                        backupListener.onSdkFailed("ks");
                    } else {
                        if (listener != null) listener.onError(-1, "请求KS视频流模版广告无返回数据");
                    }
                    if(!isPlc)AdReporter.reportRequestError(adSlot.getSlotId(), "ks",60008,"");
                    BLogger.e("UAD_LOG","请求KS视频流模版广告无返回数据");
                    return;
                }

                // Every ad is added to the list even without a listener, unlike the feed and
                // interstitial loaders.
                List<UnionDrawVideoAd> dataList = new ArrayList<>();
                for (int i = 0; i < drawAdList.size(); i++) {
                    AdInfo adInfo = AdInfo.create(adSlot.getSlotId(),adSlot.getUnitId(),drawAdList.get(i));
                    adInfo.sceneId = adId;
                    adInfo.appInfo = adSlot.getAppInfo();
                    adInfo.webInfo = adSlot.getWebInfo();
                    adInfo.expressWidth = adSlot.getExpressViewWidth();
                    adInfo.expressHeight = adSlot.getExpressViewHeight();
                    // screenType and scene are copied only by the draw loader.
                    adInfo.screenType = adSlot.getScreenType();
                    adInfo.template = adSlot.getTemplate();
                    adInfo.expressWidth = adSlot.getExpressViewWidth();
                    adInfo.expressHeight = adSlot.getExpressViewHeight();
                    adInfo.cpm = adSlot.getCpm();
                    adInfo.wfSwitch = adSlot.getWf_switch();
                    adInfo.wfSort = adSlot.getWf_sort();
                    adInfo.validTime = adSlot.getValid_time();
                    // fetchCost is set per ad for reportAdInfo and reset to 0 right after.
                    adInfo.fetchCost = System.currentTimeMillis() - adSlot.getStartFetchTime();
                    UnionDrawVideoAd ad = new UnionDrawVideoAdImpl(drawAdList.get(i), adInfo, adSlot.getScene(),adSlot);
                    dataList.add(ad);
                    AdReporter.reportAdInfo(adInfo);
                    adInfo.fetchCost = 0;
                    BLogger.d("UAD_LOG","请求KS视频流模版广告成功 " + ad.toString());
                }
                if (listener != null) listener.onLoad(dataList);
            }
        });
    }

    /**
     * Package name to AdInfo, created on the first add. Being a WeakHashMap, an entry may be
     * dropped once its key string is no longer strongly referenced elsewhere.
     */
    public static WeakHashMap<String, AdInfo> installListeners;

    /**
     * Ignores an empty package name or a null AdInfo; a repeated package name replaces the earlier
     * AdInfo.
     */
    public static void addInstallListener(String packageName,AdInfo adInfo){
        if(!TextUtils.isEmpty(packageName) && adInfo!=null){
            if(installListeners == null){
                installListeners = new WeakHashMap<>();
            }
            BLogger.d("UAD_LOG","添加进KS安装监听队列 "+packageName);
            installListeners.put(packageName,adInfo);
        }
    }
}
