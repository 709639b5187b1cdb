/*
 * Holds one loaded ad's data in public fields that the loaders, caches and reports read and write
 * directly. A wrapper refers to its info by reference, and AdPlayTracker finds a played ad's cache
 * entries by that same reference. The static factories are grouped by network, and each creating
 * one starts from base, which sets slot, unit and source tag. Some then fill app data through app,
 * and a few copy title, icon, duration or proType from the network object. All other fields keep
 * Java defaults (null, 0, false) until other code sets them.
 */
package com.lannevel.union.sdk.draw;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.baidu.mobads.sdk.api.SplashAd;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADAppMiitInfo;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;

import java.util.UUID;

/**
 * 广告信息：one loaded ad's slot, unit, network and price data, written by the loaders and read by
 * the caches, the bidding notices and the reports.
 */
public class AdInfo {
    /**
     * Key of the cache maps and of the ADX tier lookup.
     */
    public long slotId;
    public String unitId;
    /** Network tag: gdt, tt, ks, ssp, vv or the adx source. */
    public String source;
    /** Unique key of this ad, for the gate (install tracking goes by packageName). */
    public String adKey;
    /**
     * Kept as text; BiddingCalculator parses it as a double and treats a value that fails to parse
     * as no price.
     */
    public String cpm;
    public String rpm;
    public String wfSwitch;
    public String wfSort;
    /** How long the ad stays valid, in milliseconds (0: the wrapper's default). */
    public long validTime;
    public String cacheTime;
    public int flag;
    public String scene;
    public String appInfo;
    public String webInfo;
    public String template;
    public float expressWidth;
    public float expressHeight;
    public float expressViewWidth;
    public float expressViewHeight;
    public int screenType;
    public int reqCount;
    public boolean isForce;
    public boolean isApp;
    public int adOnlineStatus;
    public int onlineStatus;

    // request id, per network
    public String requestId;
    public String sceneId;
    public String tag;
    public String requestTag;
    public String adId;
    // retry count, per network
    public int retryCount;
    public int rtyCn;
    public int rtyCount;
    // load duration, per network
    public long costTime;
    public long fetchCost;
    public long fetchDuration;
    public long startFetchTime;
    // full-screen marker, per network
    public String fullScreenFlag;
    /**
     * Of the four full-screen markers, only fullScreenFlag is set in this class. AdPlayTracker
     * treats the ad as full-screen when any of the four is "1".
     */
    public String adFlag;
    public String videoFlag;
    public String adKind;
    // app download ad (its click is a download click, its package is watched for the install), per network
    public boolean needClickReport;
    /**
     * needClickReport, needWinReport and needsWinReport are always given the same value together
     * by app.
     */
    public boolean needWinReport;
    public boolean needsWinReport;

    // prices
    public int ecpm;
    public String ecpmLevel;
    public String ecpmStr;
    public int price;
    public int bidEcpm;
    public String priceLevel;
    public String winPrice;
    public String bidPrice;
    public String reportPrice;
    public String bidSource;
    public String biddingSource;

    // material
    public String id;
    public String title;
    public String iconUrl;
    public String adAppName;
    public String packageName;
    public int proType;
    /** Video length in milliseconds. */
    public double duration;
    /**
     * Play time in milliseconds that earns the reward; AdCacheChecker uses 30 seconds when it is 0
     * or less.
     */
    public double rewardDurationMs;

    /**
     * Each instance gets a fresh random adKey, so infos made for the same slot and unit still
     * differ in it. The source stays null until a factory sets it.
     */
    public AdInfo(long slotId, String unitId) {
        this.slotId = slotId;
        this.unitId = unitId;
        this.adKey = UUID.randomUUID().toString();
    }

    /**
     * Shared first step of every factory that creates an info.
     */
    private static AdInfo base(long slotId, String unitId, String source) {
        AdInfo adInfo = new AdInfo(slotId, unitId);
        adInfo.source = source;
        return adInfo;
    }

    /** The ad's app data: an app download ad, the advertised app's package and name. */
    private static AdInfo app(AdInfo adInfo, boolean isApp, String packageName, String appName) {
        // isApp sets all three report flags together. Package and name are written even when isApp
        // is false, so a non-app ad may still carry them.
        adInfo.needClickReport = adInfo.needWinReport = adInfo.needsWinReport = isApp;
        adInfo.packageName = packageName;
        adInfo.adAppName = appName;
        return adInfo;
    }

    // ---------- GDT ----------

    /** A GDT ad with app info is an app ad. */
    private static AdInfo app(AdInfo adInfo, NativeUnifiedADAppMiitInfo app) {
        // Without app info, the flags stay false and package and name stay null.
        return app == null ? adInfo : app(adInfo, true, app.getAppPackage(), app.getAppName());
    }

    public static AdInfo createBanner(long slotId, String unitId, UnifiedBannerView ad) {
        // The banner view is not read; the info holds only slot, unit and source.
        return base(slotId, unitId, "gdt");
    }

    public static AdInfo create(long slotId, String unitId, NativeUnifiedADData ad) {
        AdInfo adInfo = base(slotId, unitId, "gdt");
        // A null ad yields an info with only slot, unit and source. Otherwise title, icon, app
        // data and duration are copied.
        if (ad != null) {
            adInfo.title = ad.getTitle();
            adInfo.iconUrl = ad.getIconUrl();
            app(adInfo, ad.getAppMiitInfo());
            adInfo.duration = ad.getVideoDuration();
        }
        return adInfo;
    }

    public static AdInfo createDraw(long slotId, String unitId, NativeUnifiedADData ad) {
        // Draw infos are built exactly as native ones.
        return create(slotId, unitId, ad);
    }

    public static AdInfo createExpress(long slotId, String unitId, NativeExpressADView ad) {
        // The app data comes from the express view's own app info.
        return app(base(slotId, unitId, "gdt"), ad.getAppMiitInfo());
    }

    /** Binds a rendered express view to an existing info; the info is returned. */
    public static AdInfo bindExpressView(AdInfo adInfo, NativeExpressADView view) {
        // Fills the source only when it is missing, so a tag already set by another factory is
        // kept. A null info is returned as null, and the view itself is not read.
        if (adInfo != null && adInfo.source == null) {
            adInfo.source = "gdt";
        }
        return adInfo;
    }

    public static AdInfo createInterstitial(long slotId, String unitId, UnifiedInterstitialAD ad, boolean fullScreen) {
        AdInfo adInfo = app(base(slotId, unitId, "gdt"), ad.getAppMiitInfo());
        // "1" makes AdPlayTracker skip the reward preload when this ad closes; "0" lets the
        // preload run.
        adInfo.fullScreenFlag = fullScreen ? "1" : "0";
        return adInfo;
    }

    public static AdInfo createSplash(long slotId, String unitId, SplashAD ad) {
        return app(base(slotId, unitId, "gdt"), ad.getAppMiitInfo());
    }

    public static AdInfo createReward(long slotId, String unitId, RewardVideoAD ad) {
        return app(base(slotId, unitId, "gdt"), ad.getAppMiitInfo());
    }

    // ---------- KS ----------

    public static AdInfo create(long slotId, String unitId, KsFeedAd ad) {
        // The ks factories keep only slot, unit and source, except the draw one, which also copies
        // the video duration.
        return base(slotId, unitId, "ks");
    }

    public static AdInfo create(long slotId, String unitId, KsSplashScreenAd ad) {
        return base(slotId, unitId, "ks");
    }

    public static AdInfo create(long slotId, String unitId, KsRewardVideoAd ad) {
        return base(slotId, unitId, "ks");
    }

    public static AdInfo create(long slotId, String unitId, KsFullScreenVideoAd ad) {
        return base(slotId, unitId, "ks");
    }

    public static AdInfo create(long slotId, String unitId, KsInterstitialAd ad) {
        return base(slotId, unitId, "ks");
    }

    public static AdInfo create(long slotId, String unitId, KsDrawAd ad) {
        AdInfo adInfo = base(slotId, unitId, "ks");
        // Stored as the SDK returns it, with no unit scaling, unlike the tt draw factory.
        adInfo.duration = ad.getVideoDuration();
        return adInfo;
    }

    // ---------- Baidu ----------

    public static AdInfo of(long slotId, String unitId, NativeResponse ad) {
        // The Baidu native response is not read, and no app data is set.
        return base(slotId, unitId, "ssp");
    }

    public static AdInfo of(long slotId, String unitId, ExpressInterstitialAd ad) {
        // An ad counts as an app ad exactly when it reports a package name.
        return app(base(slotId, unitId, "ssp"), ad.getAppPackage() != null, ad.getAppPackage(), ad.getAppName());
    }

    public static AdInfo of(long slotId, String unitId, SplashAd ad) {
        return app(base(slotId, unitId, "ssp"), ad.getAppPackage() != null, ad.getAppPackage(), ad.getAppName());
    }

    public static AdInfo of(long slotId, String unitId, RewardVideoAd ad) {
        return app(base(slotId, unitId, "ssp"), ad.getAppPackage() != null, ad.getAppPackage(), ad.getAppName());
    }

    // ---------- TT ----------

    /** proType: 0 for feed, interaction and banner templates, 3 for draw templates. */
    public static AdInfo create(long slotId, String unitId, int proType, TTNativeExpressAd ad) {
        // Interaction type 4 marks the ad as an app ad. proType comes from the caller rather than
        // from the ad.
        AdInfo adInfo = app(base(slotId, unitId, "tt"), ad.getInteractionType() == 4, ad.getAppPackage(), ad.getAppName());
        adInfo.proType = proType;
        return adInfo;
    }

    public static AdInfo create(long slotId, String unitId, int proType, TTFullScreenVideoAd ad) {
        // No app data is taken from a full-screen video; only proType is set.
        AdInfo adInfo = base(slotId, unitId, "tt");
        adInfo.proType = proType;
        return adInfo;
    }

    public static AdInfo create(long slotId, String unitId, TTFeedAd ad) {
        return app(base(slotId, unitId, "tt"), ad.getInteractionType() == 4, ad.getAppPackage(), ad.getAppName());
    }

    public static AdInfo create(long slotId, String unitId, TTDrawFeedAd ad) {
        AdInfo adInfo = base(slotId, unitId, "tt");
        // A null ad leaves only slot, unit and source.
        if (ad != null) {
            adInfo.title = ad.getTitle();
            // Here proType is the interaction type itself rather than a value the caller passes.
            adInfo.proType = ad.getInteractionType();
            // Scaled by 1000 to match the millisecond duration field; for example, 15 becomes
            // 15000.
            adInfo.duration = ad.getVideoDuration() * 1000;
            app(adInfo, ad.getInteractionType() == 4, ad.getAppPackage(), ad.getAppName());
        }
        return adInfo;
    }

    public static AdInfo create(long slotId, String unitId, CSJSplashAd ad) {
        return app(base(slotId, unitId, "tt"), ad.getInteractionType() == 4, ad.getAppPackage(), ad.getAppName());
    }

    public static AdInfo create(long slotId, String unitId, TTRewardVideoAd ad) {
        // No app data is taken, so the report flags stay false.
        return base(slotId, unitId, "tt");
    }

    // ---------- Vivo ----------

    public static AdInfo create(long slotId, String unitId, UnifiedVivoSplashAd ad) {
        // Same rule as Baidu: a non-null package makes it an app ad.
        return app(base(slotId, unitId, "vv"), ad.getAppPackage() != null, ad.getAppPackage(), ad.getAppName());
    }

    public static AdInfo create(long slotId, String unitId, UnifiedVivoRewardVideoAd ad) {
        return app(base(slotId, unitId, "vv"), ad.getAppPackage() != null, ad.getAppPackage(), ad.getAppName());
    }

    public static AdInfo create(long slotId, String unitId, UnifiedVivoInterstitialAd ad) {
        return app(base(slotId, unitId, "vv"), ad.getAppPackage() != null, ad.getAppPackage(), ad.getAppName());
    }
}
