/*
 * Adapts the Baidu Mobads SDK as the "ssp" source of a mediation layer. initSdk starts the SDK
 * once on a background thread. The loaders wrap each SDK ad in a union wrapper whose AdInfo is
 * filled from the slot on load, and SDK callbacks become union listener calls and AdReporter
 * events. On load failure the app listener hears the error only when there is no backup callback
 * or its backups are exhausted; otherwise onSdkFailed moves to the next source. Static state holds
 * the init flag, the app id, the dspName/ecpm pair sent with reward requests, and the
 * install-tracking map.
 */
package com.lannevel.union.sdk.gdt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.BDDialogParams;
import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.guard.AdGate;
import com.lannevel.union.sdk.draw.AdInfo;
import com.lannevel.union.sdk.draw.FullScreenVideoAdImpl;
import com.lannevel.union.sdk.draw.InteractionAdWrapper;
import com.lannevel.union.sdk.draw.RewardVideoAdImpl;
import com.lannevel.union.sdk.draw.SplashAdConfig;
import com.lannevel.union.sdk.draw.SplashAdImpl;
import com.lannevel.union.sdk.draw.UnionFeedAdImpl;
import com.lannevel.union.sdk.adcache.AdCache;
import com.lannevel.union.sdk.adcache.AdCacheChecker;
import com.lannevel.union.sdk.adcache.AdCacheSelector;
import com.lannevel.union.sdk.adcache.AdPlayTracker;
import com.lannevel.union.sdk.adcache.BiddingCalculator;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.waterfall.BackupAdCallback;
import com.lannevel.union.sdk.utils.ExtraParamsUtils;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Has only static members, so every caller shares the fields below and no instance is ever needed.
 */
public final class SspAdManager {

	/**
	 * Maps the string passed by callers (the clicked ad's package name) to that ad's AdInfo.
	 * addInstallListener fills it on the first download-type click and dispatchInstallEvent drains
	 * it. It is created lazily on the first add.
	 */
	private static WeakHashMap<String, AdInfo> installListeners;//安装监听队列
	/**
	 * Set to true by the init thread only after the SDK init call returns without an exception.
	 * loadRewardVideoAd and loadFullScreenVideoAd refuse to request while it is false, and initSdk
	 * starts no new thread once it is true.
	 */
	private static boolean sdkInitialized;
	/**
	 * App id of the successful init. It is passed to ExtraParamsUtils.getExtraParams on every
	 * reward request and stays null until init succeeds.
	 */
	private static String sspAppId;
	/**
	 * Numeric code for the source of the best cached reward ad, written by setDspCode. It is sent
	 * together with ecpm as the custom extensions "A" and "B" on reward requests, and only when
	 * both are non-empty. Neither value is cleared anywhere in this class.
	 */
	public static String dspName = "";
	/**
	 * Price in cents as a decimal string, written by setEcpm from the cached ad's cpm; for
	 * example, cpm "5.5" becomes "550".
	 */
	public static String ecpm = "";

	/**
	 * Applies SDK permission settings, then starts SDK init on a thread named "baiduInitThread" so
	 * the caller does not wait for it. The outcome is reported through reportSdkInit with status 1
	 * or 0.
	 */
	public static void initSdk(final Context context, final String appId) {
		try{
			// Permissions are pushed on every call with a non-empty appId, even after init, so the
			// current forbid flag is always applied. Storage is always granted; the four device
			// permissions are the inverse of isForbidPerm. Any exception here is swallowed so init
			// still goes ahead.
			if (!TextUtils.isEmpty(appId)) {
				boolean isForbid =AdTool.getAdTool().getAdxManager().isForbidPerm();
				boolean isPermission= !isForbid;
				MobadsPermissionSettings.setPermissionStorage(true);
				MobadsPermissionSettings.setPermissionReadDeviceID(isPermission);
				MobadsPermissionSettings.setPermissionLocation(isPermission);
				MobadsPermissionSettings.setPermissionAppList(isPermission);
				MobadsPermissionSettings.setPermissionDeviceInfo(isPermission);
				Log.i("UAD","SSP isForbid:"+isForbid);
			}
		}catch (Exception exception){

		}
		// Checked only after the permission step: an empty appId, or an init that has already
		// finished, stops here.
		if (sdkInitialized || TextUtils.isEmpty(appId)) return;
		Log.i("UAD","SSP initSdk:"+Thread.currentThread().getName());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The builder supplies the app name, the appsid and a download dialog
				// configuration; init() then runs on this worker thread rather than the caller's.
				try {
					//设置AppSid
					new BDAdConfig.Builder()
							.setAppName(GlobalConfig.getAppName(context))
							.setAppsid(appId)
							.setDialogParams(new BDDialogParams.Builder()
									.setDlDialogType(1)
									.setDlDialogAnimStyle(0)
									.build())
							.build(context)
							.init();
					// The flag and the app id are written only here, after init() returns. A
					// failed init leaves both unset, so a later initSdk call starts init again.
					sdkInitialized = true;
					sspAppId =  appId;
					AdReporter.reportSdkInit("ssp",1,"");
					BLogger.d("UAD_LOG", "百度SDK初始化成功",true);
					Log.i("UAD","SSP endInit:"+Thread.currentThread().getName());
				} catch (Exception e) {
					// A null exception message is reported as an empty string, so the report
					// always gets a non-null reason.
					AdReporter.reportSdkInit("ssp",0,e.getMessage() != null ? e.getMessage() :"");
					BLogger.e("UAD_LOG","百度SDK初始化失败",true);
					e.printStackTrace();
				}
			}
		},"baiduInitThread").start();
	}

	/**
	 * 发送竞胜通知
	 */
	public static void sendWinNotification(long slotId, Object winAd, Object lossAd){
		// Acts only when the winner and the loser are the same union ad type. Each branch passes
		// the winner's raw ecpmStr (the SDK's ECPM level string, not the derived cpm) to the SDK
		// object's biddingSuccess and records "third_bidding_win". A winner without an AdInfo is
		// skipped silently, and any exception goes to reportBiddingError.
		try{
			// The reward branch reaches the SDK object through the rewardAd field of
			// RewardVideoAdImpl, so winAd must be that implementation.
			if(winAd instanceof UnionRewardVideoAd && lossAd instanceof UnionRewardVideoAd){
				if(winAd != null && ((UnionRewardVideoAd) winAd).getAdInfo() != null){
					BLogger.d("UAD_BIDDING_LOG", "SSP sendWinNotification setBidEcpm=" + ((UnionRewardVideoAd) winAd).getAdInfo().ecpmLevel,true);
					((RewardVideoAdImpl) winAd).rewardAd.biddingSuccess(((UnionRewardVideoAd) winAd).getAdInfo().ecpmStr);
					AdReporter.reportBidding("ssp",slotId,((UnionRewardVideoAd) winAd).getAdInfo(),lossAd,"third_bidding_win");
				}
			}else if(winAd instanceof UnionSplashAd && lossAd instanceof UnionSplashAd){
				if(winAd != null && ((UnionSplashAd) winAd).getAdInfo() != null){
					BLogger.d("UAD_BIDDING_LOG","SSP开屏  sendWinNotification setBidEcpm=" + ((UnionSplashAd) winAd).getAdInfo().ecpmLevel,true);
					((UnionSplashAd) winAd).getBdSplashAd().biddingSuccess(((UnionSplashAd) winAd).getAdInfo().ecpmStr);
					AdReporter.reportBidding("ssp",slotId,((UnionSplashAd) winAd).getAdInfo(),lossAd,"third_bidding_win");
				}
			}else if(winAd instanceof UnionInteractionAd && lossAd instanceof UnionInteractionAd){
				if(winAd != null && ((UnionInteractionAd) winAd).getAdInfo() != null){
					BLogger.d("UAD_BIDDING_LOG","SSP插屏  sendWinNotification setBidEcpm=" + ((UnionInteractionAd) winAd).getAdInfo().ecpmLevel,true);
					((UnionInteractionAd) winAd).getBdExpressInterstitialAd().biddingSuccess(((UnionInteractionAd) winAd).getAdInfo().ecpmStr);
					AdReporter.reportBidding("ssp",slotId,((UnionInteractionAd) winAd).getAdInfo(),lossAd,"third_bidding_win");
				}
			}else if(winAd instanceof UnionFeedAd && lossAd instanceof UnionFeedAd){
				if(winAd != null && ((UnionFeedAd) winAd).getAdInfo() != null){
					BLogger.d("UAD_FEED_LOG","ssp feed sendWinNotification setBidEcpm=" + ((UnionFeedAd) winAd).getAdInfo().ecpmLevel,true);
					((UnionFeedAd) winAd).getSspFeedAd().biddingSuccess(((UnionFeedAd) winAd).getAdInfo().ecpmStr);
					AdReporter.reportBidding("ssp",slotId,((UnionFeedAd) winAd).getAdInfo(),lossAd,"third_bidding_win");
				}
			}else if(winAd instanceof UnionFullScreenVideoAd && lossAd instanceof UnionFullScreenVideoAd){
				// The full-screen branch likewise reads the SDK object from the expressAd field of
				// FullScreenVideoAdImpl.
				if(winAd != null && ((UnionFullScreenVideoAd) winAd).getAdInfo() != null){
					BLogger.d("UAD_FULL_LOG","ssp full sendWinNotification setBidEcpm=" + ((UnionFullScreenVideoAd) winAd).getAdInfo().ecpmLevel,true);
					((FullScreenVideoAdImpl) winAd).expressAd.biddingSuccess(((UnionFullScreenVideoAd) winAd).getAdInfo().ecpmStr);
					AdReporter.reportBidding("ssp",slotId,((UnionFullScreenVideoAd) winAd).getAdInfo(),lossAd,"third_bidding_win");
				}
			}
		}catch (Exception e){
			AdReporter.reportBiddingError("ssp",slotId,"third_bidding_win",e.getLocalizedMessage());
		}
	}

	/**
	 * 展示百度插屏广告
	 */
	public static void showInterstitial(ExpressInterstitialAd bdAd,final AdInfo adInfo,Activity activity) {
		// A null ad is reported through reportShowFailed. A non-null ad is shown only when the
		// SDK's isReady() returns true.
		if(bdAd != null){
			if (bdAd.isReady()) {
				BLogger.e("UAD_LOG","unifiedInterstitialAD.isValid()",true);
				bdAd.show(activity);
			}
		}else{
			AdReporter.reportShowFailed(adInfo, "ssp");
		}
	}

	/**
	 * Turns off the confirmation dialog on skip and turns on the reward countdown before showing.
	 * A null ad does nothing.
	 */
	public static void showRewardVideo(RewardVideoAd rvAd) {
		if(rvAd != null){
			rvAd.setShowDialogOnSkip(false);
			rvAd.setUseRewardCountdown(true);
			rvAd.show();
		}
	}

    /**
	 * 请求信息流广告
     */
	public static void loadFeedAd3(final UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener feedAdListener,
								   final BackupAdCallback callback, final String tag, final boolean isBuff) {
		// A null slot fails at once: the listener gets code 60001 and reportRequestError is called
		// with slot id 0.
		if(slot == null){
			//回调
			if(feedAdListener != null){
				feedAdListener.onError(60001,"请求SSP信息流广告错误");
			}
			AdReporter.reportRequestError((slot == null ? 0 : slot.getSlotId()), "ssp", 60001, "");
			Log.e("UAD_LOG","请求SSP信息流广告错误 60001");
			return;
		}
		// Every request is reported before loading. The manager is built on the application
		// context from AdUnionTool and the slot's unit id.
		AdReporter.reportRequest(slot,"ssp");
		BaiduNativeManager manager = new BaiduNativeManager(AdUnionTool.getAdTool().getContext(), slot.getUnitId());
		RequestParameters requestParameters = new RequestParameters.Builder()
				.downloadAppConfirmPolicy(1)
				.build();
		manager.loadFeedAd(requestParameters, new BaiduNativeManager.FeedAdListener() {

			@Override
			public void onNativeLoad(List<NativeResponse> list) {
				// A null or empty list counts as a failure. With no backup left the listener gets
				// code -1; otherwise the waterfall moves on. In both cases the request error is
				// recorded as 60008.
				if (list == null || list.size() == 0) {
					if (callback == null || callback.isBackupExhausted()) {
						if (feedAdListener != null) {
							feedAdListener.onError(-1,"请求SSP信息流模版广告无返回数据");
						}
					} else {
						callback.onSdkFailed("ssp");
					}
					AdReporter.reportRequestError(slot.getSlotId(),"ssp",60008,"");
					BLogger.e("UAD_LOG","请求SSP信息流模版广告无返回数据");
				} else {
					// Each returned response becomes its own UnionFeedAdImpl with an AdInfo copied
					// from the slot, so one load can yield several ads that share the slot's
					// settings.
					List<UnionFeedAd> unionFeedAds = new ArrayList<>();
					for (int i = 0; i < list.size(); i++) {
						AdInfo adInfo = AdInfo.of(slot.getSlotId(),slot.getUnitId(),list.get(i));
						adInfo.tag = tag;
						adInfo.appInfo = slot.getAppInfo();
						adInfo.webInfo = slot.getWebInfo();
						adInfo.template = slot.getTemplate();
						adInfo.expressWidth = slot.getExpressViewWidth();
						adInfo.expressHeight = slot.getExpressViewHeight();
						try {
							// In bidding mode (wf_switch "2") the price comes from the SDK's ECPM
							// level, read as cents. Level "1234" gives ecpmLevel "1234", cpm
							// "12.34" and ecpmStr "1234"; other modes copy the slot's fixed cpm.
							// The replace turns a comma decimal separator, which String.format
							// produces under some default locales, into a point.
							if("2".equals(slot.getWf_switch())){
								adInfo.ecpmLevel = String.valueOf(Integer.parseInt(list.get(i).getECPMLevel()));
								adInfo.cpm = String.format("%.2f",Float.parseFloat(list.get(i).getECPMLevel())/100).replace(",", ".");
								adInfo.ecpmStr = list.get(i).getECPMLevel();
							}else{
								adInfo.cpm = slot.getCpm();
							}
						} catch (Exception e) {
							// A non-integer level makes Integer.parseInt throw before any price
							// field is set. The ad is still built and delivered without a price.
							BLogger.d("UAD_FEED_LOG","FeedAd ssp cpm error:"+e.getMessage());
						}
						adInfo.wfSwitch = slot.getWf_switch();
						adInfo.wfSort = slot.getWf_sort();
						adInfo.validTime = slot.getValid_time();
						adInfo.rtyCount = slot.getRty_cn();
						UnionFeedAdImpl unionFeedAd = new UnionFeedAdImpl(list.get(i), adInfo,isBuff,slot);
						// Ads are collected only when there is a listener. Without one they are
						// still built and their fetch cost is still reported.
						if (feedAdListener != null) {
							unionFeedAds.add(unionFeedAd);
						}
						AdReporter.reportFetchCost(adInfo);
						BLogger.d("UAD_LOG","请求SSP信息流模版广告成功 " + unionFeedAd.toString());
					}
					if (feedAdListener != null) {
						feedAdListener.onLoad(unionFeedAds);
					}
				}
			}

			@Override
			public void onNoAd(int code, String message) {
				// Both SDK failure callbacks follow the same backup rule. A buffering (isBuff)
				// load does not call reportLoadFailed.
				if (callback == null || callback.isBackupExhausted()) {
					if (feedAdListener != null) {
						feedAdListener.onError(code, message);
					}
				} else {
					callback.onSdkFailed("ssp");
				}
				if(!isBuff) AdReporter.reportLoadFailed(slot, "ssp",code+":"+message);
				BLogger.e("UAD_LOG","请求SSP信息流模版广告失败 "+code+" : "+message);
			}

			@Override
			public void onNativeFail(int code, String message) {
				if (callback == null || callback.isBackupExhausted()) {
					if (feedAdListener != null) {
						feedAdListener.onError(code, message);
					}
				} else {
					callback.onSdkFailed("ssp");
				}
				if(!isBuff) AdReporter.reportLoadFailed(slot, "ssp",code+":"+message);
				BLogger.e("UAD_LOG","请求SSP信息流模版广告失败 "+code+" : "+message);
			}

			@Override
			public void onVideoDownloadSuccess() {

			}

			@Override
			public void onVideoDownloadFailed() {

			}

			@Override
			public void onLpClosed() {

			}
		});
	}

	/**
	 * 请求插屏广告1.0
	 */
	public static void loadInteractionAd(final UnionAdSlot slot, final UnionInteractionAd.UnionInteractionAdListener interactionAdListener,
									 final BackupAdCallback callback, final String tag, final boolean isBuff) {
		// Same 60001 fast-fail as the feed loader, except that a buffering load skips
		// reportRequestError.
		if(slot == null){
			//回调
			if(interactionAdListener != null){
				interactionAdListener.onError(60001,"请求SSP插屏1.0广告错误");
			}
			if(!isBuff){
				AdReporter.reportRequestError((slot == null ? 0 : slot.getSlotId()), "ssp",  60001,"");
			}
			BLogger.e("UAD_LOG","请求SSP插屏1.0广告错误 60001");
			return;
		}
		AdReporter.reportRequest(slot,"ssp");

		// 1.0
		final UnionInteractionAd interactionAd = new InteractionAdWrapper("ssp");

		ExpressInterstitialListener interstitialListener = new ExpressInterstitialListener() {


			// Set on exposure and read at close to work out how long the ad was shown.
			private long showTime = 0;
			// Limits download-click reporting and install registration to the first click on this
			// ad.
			private boolean clickReported;
			@Override
			public void onADLoaded() {
				BLogger.d("UAD_LOG","ssp unifiedInterstitialAD onADLoaded", true);
			}

			@Override
			public void onAdCacheFailed() {
				BLogger.d("UAD_LOG","ssp unifiedInterstitialAD onAdCacheFailed", true);
				// A cache failure reaches the interaction listener as a render failure with a null
				// view, an empty message and 0. The load listener is not called here.
				if(interactionAd.getInteractionListener() != null){
					interactionAd.getInteractionListener().onRenderFail(null,"",0);
				}
			}

			@Override
			public void onAdClick() {
				BLogger.d("UAD_LOG","ssp unifiedInterstitialAD onAdClick", true);
				if(interactionAd.getInteractionListener() != null) {
					interactionAd.getInteractionListener().onAdClick(null);
				}
				AdReporter.reportClick(interactionAd.getAdInfo());
				// Only ads flagged needWinReport count as download clicks. They are registered
				// with GdtAdLoader under their package name so a later install can be matched.
				if(interactionAd.getAdInfo() != null && interactionAd.getAdInfo().needWinReport && !clickReported){
					AdReporter.reportDownloadClick(interactionAd.getAdInfo());
					GdtAdLoader.registerInstallListener(interactionAd.getAdInfo().packageName,interactionAd.getAdInfo());
					clickReported = true;
				}
			}

			@Override
			public void onADExposed() {
				BLogger.d("UAD_LOG","ssp unifiedInterstitialAD onADExposed", true);
				showTime = System.currentTimeMillis();
				if(interactionAd.getInteractionListener() != null) {
					interactionAd.getInteractionListener().onAdShow(null);
				}
				AdReporter.reportShow(interactionAd.getAdInfo());
			}

			@Override
			public void onADExposureFailed() {
				BLogger.d("UAD_LOG","ssp unifiedInterstitialAD onADExposureFailed", true);

			}

			@Override
			public void onAdClose() {
				BLogger.d("UAD_LOG","ssp unifiedInterstitialAD onAdClose", true);
				try {
					if(interactionAd.getInteractionListener() != null) {
						interactionAd.getInteractionListener().onAdClose();
					}
					// Milliseconds since onADExposed; an exposure at 1000 and a close at 6000 give
					// 5000.
					long countDurationTime = System.currentTimeMillis() - showTime;
					AdReporter.reportPlayDuration(interactionAd.getAdInfo(), countDurationTime);
					AdReporter.reportClose(interactionAd.getAdInfo());
					// Closing the interstitial starts a preload of the next waterfall interaction
					// ad for the same slot, after the app listener and the reports. Any exception
					// in this block is swallowed.
					AdCache.getInstance().preloadInteractionAdWf(slot);
				} catch (Exception exception) {

				}
			}

			@Override
			public void onAdFailed(int i, String s) {
				BLogger.d("UAD_LOG","ssp unifiedInterstitialAD onAdFailed message=" + s, true);
				try {
					BLogger.e("UAD_LOG","请求ssp插屏广告失败onAdFailed "+ i + " : " +  s+" isBuff:"+isBuff+" unitId="+slot.getUnitId());
					if(!isBuff){
						AdReporter.reportLoadFailed(slot, "ssp",i+":"+s);
					}
					// Same backup rule as the feed loader: the listener hears the error only when
					// no backup remains.
					if (callback == null || callback.isBackupExhausted()) {
						if (interactionAdListener != null) {
							interactionAdListener.onError(i, s);
						}
					} else {
						callback.onSdkFailed("ssp");
					}
				} catch (Exception exception) {

				}
			}

			@Override
			public void onAdCacheSuccess() {
				BLogger.d("UAD_LOG","ssp unifiedInterstitialAD onAdCacheSuccess", true);

				// The AdInfo is built only when the SDK reports the ad cached, from the SDK object
				// held by the wrapper; onADLoaded only logs.
				AdInfo adInfo = AdInfo.of(slot.getSlotId(),slot.getUnitId(), interactionAd.getBdExpressInterstitialAd());
				adInfo.tag = tag;
				adInfo.appInfo = slot.getAppInfo();
				adInfo.webInfo = slot.getWebInfo();
				adInfo.screenType = slot.getScreenType();
				adInfo.template = slot.getTemplate();
				adInfo.expressWidth = slot.getExpressViewWidth();
				adInfo.expressHeight = slot.getExpressViewHeight();
				try {
					// Same bidding price rule as the feed loader, but here a parse failure falls
					// back to the slot's cpm.
					if("2".equals(slot.getWf_switch())){
						adInfo.ecpmLevel = String.valueOf(Integer.parseInt(interactionAd.getBdExpressInterstitialAd().getECPMLevel()));
						adInfo.cpm = String.format("%.2f",Float.parseFloat(interactionAd.getBdExpressInterstitialAd().getECPMLevel())/100).replace(",", ".");
						adInfo.ecpmStr = interactionAd.getBdExpressInterstitialAd().getECPMLevel();
					}else{
						adInfo.cpm = slot.getCpm();
					}
				} catch (Exception e) {
					adInfo.cpm = slot.getCpm();
				}
				adInfo.wfSwitch = slot.getWf_switch();
				adInfo.wfSort = slot.getWf_sort();
				adInfo.validTime = slot.getValid_time();
				adInfo.rtyCount = slot.getRty_cn();
				// Fetch cost is measured from the slot's start time, reported once, and then reset
				// to 0 on the stored AdInfo.
				adInfo.fetchCost = System.currentTimeMillis() - slot.getStartFetchTime();
				interactionAd.setAdInfo(adInfo);
				AdReporter.reportFetchCost(adInfo);
				adInfo.fetchCost = 0;
				// A buffering load skips reportLoadSuccess but still reaches the listener.
				if(!isBuff) AdReporter.reportLoadSuccess(adInfo);
				// The listener receives a one-element list holding the wrapper.
				if (interactionAdListener != null) {
					List<UnionInteractionAd> interactionAds = new ArrayList<>();
					interactionAds.add(interactionAd);
					interactionAdListener.onLoad(interactionAds);
				}
				BLogger.d("UAD_LOG","请求百度插屏广告成功");
			}

				@Override
				public void onNoAd(int i, String s) {
					BLogger.d("UAD_LOG","ssp unifiedInterstitialAD onNoAd message=" + s, true);
					try {
						BLogger.e("UAD_LOG","请求ssp插屏广告失败onNoAd "+ i + " : " +  s+" isBuff:"+isBuff+" unitId="+slot.getUnitId());
						if(!isBuff){
							AdReporter.reportLoadFailed(slot, "ssp",i+":"+s);
						}
						if (callback == null || callback.isBackupExhausted()) {
							if (interactionAdListener != null) {
								interactionAdListener.onError(i, s);
							}
						} else {
							callback.onSdkFailed("ssp");
						}
					} catch (Exception exception) {

					}
				}

				@Override
				public void onLpClosed() {
					BLogger.d("UAD_LOG","ssp unifiedInterstitialAD onLpClosed", true);
				}

				@Override
				public void onVideoDownloadSuccess() {

				}

				@Override
				public void onVideoDownloadFailed() {

				}
			};
			// The SDK ad is bound to the current activity that UnionActivityUtils reports as not
			// being an ad activity.
			ExpressInterstitialAd bdExpressInterstitialAd = new ExpressInterstitialAd(
					UnionActivityUtils.getInstance().getCurrentNotAdActivity(),
					slot.getUnitId());
			bdExpressInterstitialAd.setLoadListener(interstitialListener);
			interactionAd.setBdExpressInterstitialAd(bdExpressInterstitialAd);
			bdExpressInterstitialAd.load();

	}

    /**
     * 请求开屏广告
     */
    public static void loadSplashAd(final UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener splashAdListener,
									final BackupAdCallback callback, final String tag, final long timeout, final boolean isBuff) {
		// A null slot fails at once with 60001, reported with slot id 0.
		if(slot == null){
			//回调
			if(splashAdListener != null){
				splashAdListener.onError(60001,"请求百度开屏广告错误");
			}
			AdReporter.reportRequestError((slot == null ? 0 : slot.getSlotId()), "ssp", 60001,"");
			BLogger.e("UAD_LOG","请求百度开屏广告错误 60001",true);
			return;
		}
		try {
			AdReporter.reportRequest(slot,"ssp");

			BLogger.d("UAD_LOG","请求百度开屏广告 unitId="+ slot.getUnitId()+" timeout="+timeout);
			// The wrapper is created first so the callbacks can reach it; its SDK ad is set before
			// load() is called.
			final UnionSplashAd splashAd = new SplashAdImpl("ssp");
			SplashInteractionListener interactionListener = new SplashInteractionListener() {

				private boolean clickReported;
				@Override
				public void onADLoaded() {
					BLogger.d("UAD_LOG","onADLoaded");
				}

				@Override
				public void onAdCacheFailed() {
					BLogger.d("UAD_LOG","onAdCacheFailed");
				}

				@Override
				public void onAdCacheSuccess() {
					BLogger.d("UAD_LOG","onAdCacheSuccess");
					// As with the interstitial, the AdInfo is built on cache success from the
					// wrapper's SDK ad. The bidding price rule matches the feed loader, and a
					// parse failure leaves the price fields unset.
					final AdInfo adInfo = AdInfo.of(slot.getSlotId(),slot.getUnitId(), splashAd.getBdSplashAd());
					adInfo.tag = tag;
					try {
						if("2".equals(slot.getWf_switch())){
							adInfo.ecpmLevel = String.valueOf(Integer.parseInt(splashAd.getBdSplashAd().getECPMLevel()));
							adInfo.cpm = String.format("%.2f",Float.parseFloat(splashAd.getBdSplashAd().getECPMLevel())/100).replace(",", ".");
							adInfo.ecpmStr = splashAd.getBdSplashAd().getECPMLevel();
						}else{
							adInfo.cpm = slot.getCpm();
						}
					} catch (Exception e) {

					}
					adInfo.wfSort = slot.getWf_sort();
					adInfo.wfSwitch = slot.getWf_switch();
					adInfo.appInfo = slot.getAppInfo();
					adInfo.webInfo = slot.getWebInfo();
					adInfo.unitId = slot.getUnitId();
					adInfo.validTime = slot.getValid_time();
					// Fetch cost is reported once, then reset to 0 on the stored AdInfo.
					adInfo.fetchCost = System.currentTimeMillis() - slot.getStartFetchTime();
					splashAd.setAdInfo(adInfo);
					AdReporter.reportFetchCost(adInfo);
					adInfo.fetchCost = 0;
					// The splash path never calls reportLoadSuccess. Buffering and normal loads
					// both hand the wrapper to the listener.
					if (splashAdListener != null) splashAdListener.onLoad(splashAd);
					BLogger.d("UAD_LOG", ("2".equals(adInfo.wfSwitch)?"请求SSP bidding开屏广告成功 cpm=" : "请求SSP开屏广告成功 cpm=")+adInfo.cpm);
				}

				@Override
				public void onAdFailed(String s) {
					// The SDK gives only a message, so the listener's error code is always 1, with
					// the SDK text appended.
					if(!isBuff) AdReporter.reportLoadFailed(slot, "ssp",s);
					BLogger.e("UAD_LOG","请求ssp开屏广告失败 "+s,true);
					if (callback == null || callback.isBackupExhausted()) {
						if (splashAdListener != null) {
							splashAdListener.onError(1,"请求ssp开屏广告失败 "+s);
						}
					} else {
						callback.onSdkFailed("ssp");
					}
				}

				// When the landing page closes, the app is told the ad was skipped and a skip is
				// reported.
				@Override
				public void onLpClosed() {
					BLogger.d("UAD_LOG","lp页面关闭");
					AdReporter.reportSkip(splashAd.getAdInfo());
					if(splashAd.getInteractionListener() != null) {
						splashAd.getInteractionListener().onAdSkip();
					}
				}

				@Override
				public void onAdDismissed() {
					BLogger.d("UAD_LOG","onAdDismissed");
					AdReporter.reportDismiss(splashAd.getAdInfo());
					if(splashAd.getInteractionListener() != null) {
						splashAd.getInteractionListener().onAdTimeOver();
					}
				}

				@Override
				public void onAdPresent() {
					BLogger.d("UAD_LOG","onAdPresent");
					if(splashAd.getInteractionListener() != null) {
						splashAd.getInteractionListener().onAdShow(null);
					}
					AdReporter.reportShow(splashAd.getAdInfo());
				}

				@Override
				public void onAdClick() {
					BLogger.d("UAD_LOG","onAdClick");
					if(splashAd.getInteractionListener() != null) {
						splashAd.getInteractionListener().onAdClick(null);
					}
					AdReporter.reportClick(splashAd.getAdInfo());
					// Same first-click download rule as the interstitial, registered through
					// GdtAdLoader.
					if(splashAd.getAdInfo() != null && splashAd.getAdInfo().needWinReport && !clickReported){
						AdReporter.reportDownloadClick(splashAd.getAdInfo());
						GdtAdLoader.registerInstallListener(splashAd.getAdInfo().packageName,splashAd.getAdInfo());
						clickReported = true;
					}
				}
			};
			RequestParameters.Builder builder = new RequestParameters.Builder();
			// The timeout argument is sent as a string extra, together with the download-info and
			// dialog-frame flags.
			builder.addExtra("timeout",String.valueOf(timeout));
			builder.addExtra("displayDownloadInfo","true");
			builder.addExtra("use_dialog_frame","true");
			// Width and height are sent in dp. Width is used directly; height is converted from
			// the pixel screen height, so 2400 px at density 3.0 gives 800.
			float width = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
			int screenHeight = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
			float height = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), screenHeight);

			builder.setWidth((int) width);
			builder.setHeight((int) height);
			SplashAd bdSplashAd = new SplashAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(),slot.getUnitId(),builder.build(), interactionListener);
			splashAd.setBdSplashAd(bdSplashAd);
			bdSplashAd.load();
		} catch (Exception e) {

		}
    }


	/**
	 * 请求激励视频广告
	 */
	public static void loadRewardVideoAd(final UnionAdSlot slot, final SplashAdConfig config){
		// A null config ends silently, because every listener this method could call lives on it.
		if(config == null) return;
		// Unlike the feed, interaction and splash loaders, this loader also requires a finished
		// init.
		if(slot == null || !sdkInitialized){
			if(config.rewardListener != null) config.rewardListener.onError(60001,"请求SSP激励视频广告错误");
			AdReporter.reportRequestError((slot == null ? 0 : slot.getSlotId()), "ssp", 60001,  "");
			Log.e("UAD_THIRD","请求SSP激励视频广告错误 60001");
			return;
		}
		// Each request asks for a single ad.
		slot.setAdCount(1);
		// A buffering load for a unit that already has a cached ad stops with 60007. If the slot's
		// onAdError returns false, the waterfall moves on through onSdkFailed.
		if(config.isBuff && AdCacheSelector.hasCachedUnit(slot.getUnitId())){
			if(config.slot != null){
				if(!config.slot.onAdError(60007,slot.getUnitId()+ "广告位已经存在缓存")){
					config.slot.onSdkFailed("ssp");
				}
			}
			return;
		}
		BLogger.d("UAD_LOG","请求SSP激励视频广告 unitId="+slot.getUnitId());
		try {
			AdReporter.reportVideoRequest(slot,"ssp",config.isBuff);
			final RewardVideoAdImpl rewardAdImpl = new RewardVideoAdImpl("ssp");
			// The SDK ad is built with this listener inline and stored on the wrapper before
			// load(), because onAdLoaded reads rewardAd.
			RewardVideoAd rewardVideoAd = new RewardVideoAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot.getUnitId(), new RewardVideoAd.RewardVideoAdListener() {
				private long showTime = 0;
				private boolean clickReported;
				@Override
				public void onAdShow() {
					AdReporter.reportShow(rewardAdImpl.getAdInfo());
					showTime = System.currentTimeMillis();
					if(rewardAdImpl.getAdInteractionListener() != null) {
						rewardAdImpl.getAdInteractionListener().onAdShow();
					}
					if(rewardAdImpl.getAdInfo() != null) {
						// AdGate is initialized with the ad's key on every show, provided the
						// AdInfo is set.
						AdGate.init(rewardAdImpl.getAdInfo().adKey);
					}
				}

				@Override
				public void onAdClick() {
					try {
						if(rewardAdImpl.getAdInteractionListener() != null) {
							rewardAdImpl.getAdInteractionListener().onAdVideoBarClick();
						}
						AdReporter.reportClick(rewardAdImpl.getAdInfo());
						if(rewardAdImpl.getAdInfo().needWinReport && !clickReported) {
							// Download-type ads are registered for install tracking under their app's
							// package, on the first click only.
							addInstallListener(rewardAdImpl.getAdInfo().packageName, rewardAdImpl.getAdInfo());
							AdReporter.reportDownloadClick(rewardAdImpl.getAdInfo());
							clickReported = true;
						}
					} catch (Exception exception) {

					}
				}

				@Override
				public void onAdClose(float v) {
					try {
						AdReporter.reportClose(rewardAdImpl.getAdInfo());
						// Milliseconds since onAdShow.
						long countDurationTime = System.currentTimeMillis() - showTime;
						AdReporter.reportPlayDuration(rewardAdImpl.getAdInfo(),countDurationTime);
						if(rewardAdImpl.getAdInteractionListener() != null) {
							rewardAdImpl.getAdInteractionListener().onAdClose();
						}
						// AdPlayTracker is told of the close after the app listener has been
						// called.
						AdPlayTracker.trackClose(rewardAdImpl.getAdInfo());
					} catch (Exception exception) {

					}
				}

				@Override
				public void onAdFailed(String s) {
					BLogger.d("UAD_THIRD",
							slot.getUnitId()+ " 百度激励视频 onAdFailed s=" + s);
					// With a waterfall slot in the config, onAdError decides first and onSdkFailed
					// runs only when it returns false. Without a slot, the reward listener gets
					// 60007 with the SDK message.
					if(!config.isBuff) AdReporter.reportLoadFailed(slot, "ssp",s);
					if(config.slot != null){
						if(!config.slot.onAdError(60007,s)){
							config.slot.onSdkFailed("ssp");
						}
					}else{
						if(config.rewardListener != null) config.rewardListener.onError(60007,s);
					}
				}

				@Override
				public void onAdSkip(float v) {
					AdReporter.reportSkip(rewardAdImpl.getAdInfo());
					if(rewardAdImpl.getAdInteractionListener() != null) {
						rewardAdImpl.getAdInteractionListener().onSkippedVideo();
					}
				}

				@Override
				public void onVideoDownloadSuccess() {
					BLogger.d("UAD_THIRD","百度激励视频 onVideoDownloadSuccess");
				}

				@Override
				public void onVideoDownloadFailed() {

				}

				@Override
				public void playCompletion() {
					AdReporter.reportComplete(rewardAdImpl.getAdInfo());
					if(rewardAdImpl.getAdInteractionListener() != null) {
						rewardAdImpl.getAdInteractionListener().onVideoComplete();
					}
				}

				@Override
				public void onRewardVerify(boolean isReward) {
					if(rewardAdImpl.getAdInteractionListener() != null) {
						// The SDK's reward flag is passed on, with 0 and an empty string for the
						// other two arguments.
						rewardAdImpl.getAdInteractionListener().onRewardVerify(isReward, 0 ,"");
					}
					AdReporter.reportReward(rewardAdImpl.getAdInfo());
				}

				@Override
				public void onAdLoaded() {
					Log.e("UAD_THIRD","百度激励视频 onAdLoaded");
					// The AdInfo is built in onAdLoaded from the wrapper's SDK ad. Its tag is
					// config.adId rather than a tag argument.
					AdInfo adInfo = AdInfo.of(slot.getSlotId(),slot.getUnitId(),rewardAdImpl.rewardAd);
					adInfo.scene = String.valueOf(slot.getScene());
					adInfo.tag = config.adId;
					adInfo.appInfo = slot.getAppInfo();
					adInfo.webInfo = slot.getWebInfo();
					try {
						// Bidding price rule: level "850" gives ecpmLevel "850", ecpmStr "850" and
						// cpm "8.50". A parse failure leaves these fields unset.
						if("2".equals(slot.getWf_switch())){
							adInfo.ecpmLevel = String.valueOf(Integer.parseInt(rewardAdImpl.rewardAd.getECPMLevel()));
							adInfo.ecpmStr = rewardAdImpl.rewardAd.getECPMLevel();
							adInfo.cpm = String.format("%.2f",Float.parseFloat(rewardAdImpl.rewardAd.getECPMLevel())/100).replace(",", ".");
						}else{
							adInfo.cpm = slot.getCpm();
						}
					} catch (Exception e) {

					}
					adInfo.wfSwitch = slot.getWf_switch();
					adInfo.wfSort = slot.getWf_sort();
					adInfo.validTime = slot.getValid_time();
					adInfo.fetchCost = System.currentTimeMillis() - slot.getStartFetchTime();
					adInfo.reqCount = slot.getReq_count();
					adInfo.rtyCount = slot.getRty_cn();
					adInfo.isForce = slot.isIs_force();
					rewardAdImpl.setAdInfo(adInfo);
					AdReporter.reportFetchCost(adInfo);
					adInfo.fetchCost = 0;
					if(!config.isBuff) AdReporter.reportLoadSuccess(adInfo);
					BLogger.d("UAD_THIRD","请求SSP激励视频广告成功",!config.isBuff);
					// A buffering load with a waterfall slot delivers to that slot; every other
					// case goes to the reward listener.
					if(config.slot != null && config.isBuff){
						config.slot.onAdLoaded(rewardAdImpl);
					}else{
						if(config.rewardListener != null) config.rewardListener.onLoad(rewardAdImpl);
					}
				}


			}, false);
			rewardAdImpl.rewardAd = rewardVideoAd;
			rewardVideoAd.setDownloadAppConfirmPolicy(3);
			// The user id is the device id from GlobalConfig, and the extra info is built from the
			// init app id and the slot.
			rewardVideoAd.setUserId(GlobalConfig.getDeviceId(AdTool.getAdTool().getContext()));
			rewardVideoAd.setExtraInfo(ExtraParamsUtils.getExtraParams(sspAppId,slot));
			// If a reward ad is cached for this slot, its source and price become the dspName/ecpm
			// sent below. Otherwise the values from an earlier call remain.
			AdInfo cacheAdInfo = AdCacheSelector.getHighestRewardAdInfo(slot.getSlotId());
			if (cacheAdInfo != null) {
				reportBidResult(cacheAdInfo);
			}
			// "S" always carries the OAID. "A" and "B" are added only when both static values are
			// non-empty.
			RequestParameters.Builder builder = new RequestParameters.Builder()
					.addCustExt("S", GlobalConfig.getOAID());
			if (!TextUtils.isEmpty(dspName) && !TextUtils.isEmpty(ecpm)) {
				builder.addCustExt("A", dspName).addCustExt("B", ecpm);
			}
			rewardVideoAd.setRequestParameters(builder.build());
			rewardVideoAd.load();
		} catch (Exception e) {
			// An exception while building or loading is sent as an "ad_error_ssp" event with the
			// slot id, source and message; no listener is called.
			long slotId = slot.getSlotId();
			String message = e.getMessage();
			Map<String, String> params = AdReporter.buildBaseParams(null);
			params.put("slot_id", String.valueOf(slotId));
			params.put("source", "ssp");
			params.put("error_message", message);
			ReportHandler.onEvent("ad_error_ssp", params);
		}
	}

	/**
	 * 全屏插屏视频
	 */
	public static void loadFullScreenVideoAd(final UnionAdSlot slot, final SplashAdConfig config){
		// Fails when the slot is null or init has not finished. The listener always gets 60006,
		// while the reported code is 60001 once init is done and 60006 before it. A buffering load
		// skips the report.
		if(slot == null || !sdkInitialized){
			//回调
			if(config.fullScreenListener != null) config.fullScreenListener.onError(60006,"请求ssp全屏插屏视频广告错误");
			if(!config.isBuff){
				AdReporter.reportRequestError((slot == null ? 0 : slot.getSlotId()), "ssp", (sdkInitialized?60001:60006),  "");
			}
			BLogger.e("UAD_LOG","sspFull 请求ssp全屏插屏视频广告错误60006 isBuff:"+config.isBuff,true);
			return;
		}
		// Each request asks for a single ad.
		slot.setAdCount(1);
		BLogger.d("UAD_LOG","sspFull 请求ssp全屏插屏视频广告 unitId = "+slot.getUnitId()+" isBuff:"+config.isBuff);
		AdReporter.reportVideoRequest(slot, "ssp",config.isBuff);
		final FullScreenVideoAdImpl fullScreenAd = new FullScreenVideoAdImpl("ssp");
		ExpressInterstitialListener interstitialAdListener = new ExpressInterstitialListener() {
			private boolean clickReported;
			private long showTime = 0;

			@Override
			public void onADLoaded() {
				BLogger.d("UAD_LOG","sspFull onADLoaded 广告加载成功"+slot.getUnitId());
			}

			@Override
			public void onAdCacheFailed() {
				BLogger.d("UAD_LOG","sspFull onAdCacheFailed"+slot.getUnitId());
			}

			@Override
			public void onADExposed() {
				BLogger.d("UAD_LOG","sspFull onADExposed"+slot.getUnitId());
				showTime = System.currentTimeMillis();
				if(fullScreenAd.getAdInteractionListener() != null) {
					fullScreenAd.getAdInteractionListener().onAdShow();
				}
				AdReporter.reportShow(fullScreenAd.getAdInfo());
				// AdGate is initialized with the ad's key on exposure, as in the reward loader.
				if(fullScreenAd.getAdInfo() != null) {
					AdGate.init(fullScreenAd.getAdInfo().adKey);
				}
			}

			@Override
			public void onAdCacheSuccess() {
				BLogger.d("UAD_LOG","sspFull onAdCacheSuccess"+slot.getUnitId()+" 类型："+slot.getScreenType());
				// The AdInfo is built on cache success from the wrapper's SDK ad. adFlag "1" is
				// set only in this loader.
				AdInfo adInfo = AdInfo.of(slot.getSlotId(),slot.getUnitId(), fullScreenAd.expressAd);
				adInfo.tag = config.adId;
				adInfo.appInfo = slot.getAppInfo();
				adInfo.webInfo = slot.getWebInfo();
				adInfo.screenType = slot.getScreenType();
				adInfo.adOnlineStatus = slot.getAd_online_staus();
				adInfo.template = slot.getTemplate();
				adInfo.expressWidth = slot.getExpressViewWidth();
				adInfo.expressHeight = slot.getExpressViewHeight();
				// cpm
				try {
					if("2".equals(slot.getWf_switch())){
						adInfo.ecpmLevel = String.valueOf(Integer.parseInt(fullScreenAd.expressAd.getECPMLevel()));
						adInfo.ecpmStr = fullScreenAd.expressAd.getECPMLevel();
						adInfo.cpm = String.format("%.2f",Float.parseFloat(fullScreenAd.expressAd.getECPMLevel())/100).replace(",", ".");
					}else{
						adInfo.cpm = slot.getCpm();
					}
				} catch (Exception e) {
					adInfo.cpm = slot.getCpm();
				}
				adInfo.wfSwitch = slot.getWf_switch();
				adInfo.wfSort = slot.getWf_sort();
				adInfo.validTime = slot.getValid_time();
				// Fetch cost is reported once, then reset to 0 on the stored AdInfo.
				adInfo.fetchCost = System.currentTimeMillis() - slot.getStartFetchTime();
				adInfo.reqCount = slot.getReq_count();
				adInfo.rtyCount = slot.getRty_cn();
				adInfo.isForce = slot.isIs_force();
				adInfo.adFlag = "1";
				fullScreenAd.setAdInfo(adInfo);

				AdReporter.reportFetchCost(adInfo);
				adInfo.fetchCost = 0;

				if(!config.isBuff){
					AdReporter.reportLoadSuccess(adInfo);
				}
				BLogger.d("UAD_LOG","sspFull请求SSP全屏插屏视频广告成功:"+config.isBuff+" unitId:"+slot.getUnitId()+" cpm:"+slot.getCpm()+" slot:"+slot.getSlotId()+" wf:"+slot.getWf_switch());

				// Same delivery rule as the reward loader: a buffered load with a slot goes to the
				// slot, and anything else goes to the full-screen listener.
				if(config.slot != null && config.isBuff){
					config.slot.onAdLoaded(fullScreenAd);
				}else{
					if(config.fullScreenListener != null) config.fullScreenListener.onLoad(fullScreenAd);
				}
			}

			@Override
			public void onAdFailed(int i, String s) {
				try {
					BLogger.d("UAD_LOG","sspFull onAdFailed 广告加载失败:"+s+" unitId:"+slot.getUnitId());
					if(!config.isBuff){
						AdReporter.reportLoadFailed(slot, "ssp",i+":"+s);
					}
					// If the waterfall slot still has backups, it moves on and the listener is not
					// called. Unlike the reward loader, onAdError is not consulted.
					if(config.slot != null && !config.slot.isBackupExhausted()){
						config.slot.onSdkFailed("ssp");
						return;
					}
					if(config.fullScreenListener != null) config.fullScreenListener.onError(i,s);

				} catch (Exception exception) {

				}
			}

			@Override
			public void onADExposureFailed() {
				BLogger.d("UAD_LOG","sspFull onADExposureFailed"+slot.getUnitId());
			}

			@Override
			public void onAdClose() {
				BLogger.d("UAD_LOG","sspFull onAdClose"+slot.getUnitId());
				try {
					// Close is treated as the end of play. Duration, close and complete are
					// reported, and AdCacheChecker.checkReward decides from the duration whether
					// the play earns a reward. The listener then gets complete, the reward verdict
					// and close, in that order.
					long countDurationTime = System.currentTimeMillis() - showTime;
					AdReporter.reportPlayDuration(fullScreenAd.getAdInfo(), countDurationTime);
					AdReporter.reportClose(fullScreenAd.getAdInfo());
					AdReporter.reportComplete(fullScreenAd.getAdInfo());
					boolean isReward = AdCacheChecker.checkReward(fullScreenAd.getAdInfo(),countDurationTime);
					if(isReward){
						AdReporter.reportReward(fullScreenAd.getAdInfo());
					}
					if(fullScreenAd.getAdInteractionListener() != null) {
						fullScreenAd.getAdInteractionListener().onVideoComplete();
						BLogger.d("UAD_LOG","isReward="+isReward);
						fullScreenAd.getAdInteractionListener().onRewardVerify(isReward,0,"");
						fullScreenAd.getAdInteractionListener().onAdClose();
					}
					// AdPlayTracker learns of the close last, after the listener.
					AdPlayTracker.trackClose(fullScreenAd.getAdInfo());
				} catch (Exception exception) {

				}
			}

			@Override
			public void onAdClick() {
				try {
					BLogger.d("UAD_LOG","sspFull onAdClick"+slot.getUnitId());
					if(fullScreenAd.getAdInteractionListener() != null) {
						fullScreenAd.getAdInteractionListener().onAdVideoBarClick();
					}
					AdReporter.reportClick(fullScreenAd.getAdInfo());
					if(fullScreenAd.getAdInfo() != null && fullScreenAd.getAdInfo().needWinReport && !clickReported) {
						AdReporter.reportDownloadClick(fullScreenAd.getAdInfo());
						// The package is registered so a later install can be matched to this ad.
						addInstallListener(fullScreenAd.getAdInfo().packageName, fullScreenAd.getAdInfo());
						clickReported = true;
					}
				} catch (Exception exception) {

				}
			}

			@Override
			public void onVideoDownloadSuccess() {
				BLogger.d("UAD_LOG","sspFull onVideoDownloadSuccess 视频物料缓存成功"+slot.getUnitId());
			}

			@Override
			public void onNoAd(int i, String s) {
				try {
					BLogger.d("UAD_LOG","sspFull onNoAd:"+s+" unitId:"+slot.getUnitId());
					if(!config.isBuff){
						AdReporter.reportLoadFailed(slot, "ssp",i+":"+s);
					}
					if(config.slot != null && !config.slot.isBackupExhausted()){
						config.slot.onSdkFailed("ssp");
						return;
					}
					if(config.fullScreenListener != null) config.fullScreenListener.onError(i,s);

				} catch (Exception exception) {

				}
			}

			@Override
			public void onLpClosed() {
				BLogger.d("UAD_LOG","sspFull onLpClosed"+slot.getUnitId());
			}

			@Override
			public void onVideoDownloadFailed() {
				BLogger.d("UAD_LOG","sspFull onVideoDownloadFailed 视频物料缓存失败"+slot.getUnitId());
			}
		};
		// The SDK interstitial is stored on the wrapper before load(), because onAdCacheSuccess
		// reads expressAd.
		ExpressInterstitialAd interstitialAd = new ExpressInterstitialAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot.getUnitId());
		interstitialAd.setLoadListener(interstitialAdListener);
		fullScreenAd.expressAd = interstitialAd;
		interstitialAd.load();
	}

	/**
	 * Maps the source name to a code: "tt" 1, "ssp" 2, "gdt" 3, "ks" 4, and any other source,
	 * including null, 5. A null AdInfo keeps the previous code.
	 */
	private static void setDspCode(AdInfo adInfo){
		if(adInfo != null){
			if("tt".equals(adInfo.source)){
				dspName = "1";
			}else if("ssp".equals(adInfo.source)){
				dspName = "2";
			}else if("gdt".equals(adInfo.source)){
				dspName = "3";
			}else if("ks".equals(adInfo.source)){
				dspName = "4";
			}else{
				dspName = "5";
			}
		}
	}

	/**
	 * Parses cpm as a double and truncates cpm×100 to an int: "5.5" gives "550" and "0.019" gives
	 * "1". A null or non-numeric cpm throws; the exception is swallowed and the previous value is
	 * kept.
	 */
	private static void setEcpm(AdInfo adInfo){
		try{
			double cpm = Double.parseDouble(adInfo.cpm);
			int ecpm = (int)(cpm * 100);
			SspAdManager.ecpm = ""+ecpm;
		}catch (Exception e){

		}
	}

	/**
	 * Called with the slot's highest cached reward ad before a reward request. The logged pair is
	 * what that request carries as "A" and "B".
	 */
	public static void reportBidResult(AdInfo adInfo){
		//百度竞价代码映射
		setDspCode(adInfo);
		setEcpm(adInfo);
		Log.d("UAD_LOG","百度上报的dsp="+dspName+" ecpm="+ecpm+" unitId="+adInfo.unitId+" cpm="+adInfo.cpm);
	}

	/**
	 * An empty key or a null AdInfo is ignored. A repeated key replaces the earlier AdInfo, so
	 * only the latest click per package is kept.
	 */
	public static void addInstallListener(String deeplink,AdInfo adInfo){
		if(!TextUtils.isEmpty(deeplink) && adInfo != null){
			if(installListeners == null){
				installListeners = new WeakHashMap<>();
			}
			Log.d("UAD_LOG","添加进SSP安装监听队列 "+deeplink);
			installListeners.put(deeplink,adInfo);
		}
	}

	/**
	 * Removing the entry means each registration yields at most one install report. Returns true
	 * only when a matching AdInfo was found, which tells the caller whether this source claimed
	 * the install.
	 */
	public static boolean dispatchInstallEvent(String deeplink){
		if(installListeners != null && installListeners.size() != 0){
			AdInfo adInfo = installListeners.remove(deeplink);
			if(adInfo != null){
				Log.d("UAD_LOG","安装SSP广告事件上报 "+deeplink);
				AdReporter.reportInstall(adInfo);
				return true;
			}
		}
		return false;
	}

	/**
	 * 发送竞败通知
	 */
	public static void sendLossNotification(final long slotId, Object winAd, Object lossAd){
		try {
			// Entered when either ad is a reward ad. With a winner, the price is in cents: winner
			// cpm "8.5" gives 850.0. A cpm of exactly "1" is replaced by the slot's lowest cpm
			// from the adx manager, so 3 gives 300.0.
			if(winAd instanceof UnionRewardVideoAd || lossAd instanceof UnionRewardVideoAd){
				if(winAd != null && ((UnionRewardVideoAd) winAd).getAdInfo() != null){
					int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) winAd).getAdInfo().slotId);
					double reportPrice = Double.parseDouble("1".equals(((UnionRewardVideoAd) winAd).getAdInfo().cpm) ? "" + lowestCpm : ((UnionRewardVideoAd) winAd).getAdInfo().cpm) * 100;
					String winSource = ((UnionRewardVideoAd) winAd).getAdInfo().source;
					Map<String, Object> extraInfo = new HashMap<>();
					//归因计算
					BiddingReportData report = BiddingCalculator.buildLossReport("ssp", (UnionRewardVideoAd) winAd, (UnionRewardVideoAd) lossAd);
					if(!TextUtils.isEmpty(report.getSource())) {
						reportPrice = report.getReportCpm()*100;
						((UnionRewardVideoAd) lossAd).getAdInfo().reportPrice = reportPrice/100+"";
						((UnionRewardVideoAd) lossAd).getAdInfo().biddingSource = report.getSource();
						winSource = report.getSource();
					}
					// Winning source to adn code: "tt" 1, "gdt" 2, "ks" 3, "ssp" 9, anything else
					// 10. These codes differ from the ones setDspCode uses.
					int adnCode = 10;
					if ("tt".equals(winSource)) {
						adnCode = 1;
					} else if ("gdt".equals(winSource)) {
						adnCode = 2;
					} else if ("ks".equals(winSource)) {
						adnCode = 3;
					} else if ("ssp".equals(winSource)) {
						adnCode = 9;
					}
					// The cast truncates the price, so 850.7 is sent as 850.
					extraInfo.put("ecpm", (int) reportPrice);  // int 类型传参（无需转字符串），价格上报单位为（ 分 ）
					extraInfo.put("adn", adnCode);
					BLogger.d("UAD_BIDDING_LOG","SSP sendLossNotification reportPrice="+reportPrice+" adn="+adnCode,true);
					((RewardVideoAdImpl) lossAd).rewardAd.biddingFail("203",extraInfo);
					AdReporter.reportBidding("ssp",slotId,((UnionRewardVideoAd) winAd).getAdInfo(),lossAd,"third_bidding_loss");
				}else if(winAd == null && lossAd != null){
					BLogger.d("UAD_BIDDING_LOG","SSP sendLossNotification avgCpm="+AdTool.getAdTool().getAdxManager().getAvgCpm(slotId)+" win_bidder=onLine",true);
					((RewardVideoAdImpl) lossAd).rewardAd.biddingFail("201");
					AdReporter.reportBidding("ssp",slotId,null,lossAd,"third_bidding_loss");
				}
			}else if(winAd instanceof UnionSplashAd || lossAd instanceof UnionSplashAd) {
				BLogger.d("UAD_BIDDING_LOG","SSP开屏 sendLossNotification reportPrice=" + (winAd == null ? null : Double.parseDouble(((UnionSplashAd)winAd).getAdInfo().cpm) * 100),true);
				((UnionSplashAd)lossAd).getBdSplashAd().biddingFail("203");
				AdReporter.reportBidding("ssp",slotId,winAd == null ? null : ((UnionSplashAd)winAd).getAdInfo(),lossAd,"third_bidding_loss");
			}else if(winAd instanceof UnionInteractionAd || lossAd instanceof UnionInteractionAd) {
				BLogger.d("UAD_BIDDING_LOG","SSP插屏 sendLossNotification reportPrice=" + (winAd == null ? null : Double.parseDouble(((UnionInteractionAd)winAd).getAdInfo().cpm) * 100),true);
				((UnionInteractionAd)lossAd).getBdExpressInterstitialAd().biddingFail("203");
				AdReporter.reportBidding("ssp",slotId,winAd == null ? null : ((UnionInteractionAd)winAd).getAdInfo(),lossAd,"third_bidding_loss");
			}else if(winAd instanceof UnionFeedAd || lossAd instanceof UnionFeedAd) {
				BLogger.d("UAD_FEED_LOG","ssp信息流 sendLossNotification reportPrice=" + (winAd == null ? null : Double.parseDouble(((UnionFeedAd)winAd).getAdInfo().cpm) * 100),true);
				((UnionFeedAd)lossAd).getSspFeedAd().biddingFail("203");
				AdReporter.reportBidding("ssp",slotId,winAd == null ? null : ((UnionFeedAd)winAd).getAdInfo(),lossAd,"third_bidding_loss");
			}else if(winAd instanceof UnionFullScreenVideoAd || lossAd instanceof UnionFullScreenVideoAd) {
				BLogger.d("UAD_FULL_LOG","ssp full sendLossNotification reportPrice=" + (winAd == null ? null : Double.parseDouble(((UnionFullScreenVideoAd)winAd).getAdInfo().cpm) * 100),true);
				((FullScreenVideoAdImpl)lossAd).expressAd.biddingFail("203");
				AdReporter.reportBidding("ssp",slotId,winAd == null ? null : ((UnionFullScreenVideoAd)winAd).getAdInfo(),lossAd,"third_bidding_loss");
			}

		} catch (Exception e) {
			BLogger.e("UAD_BIDDING_LOG","sendLossNotification error="+e.getMessage());
			AdReporter.reportBiddingError("ssp",slotId,"third_bidding_loss",e.getLocalizedMessage());
		}
	}
}
