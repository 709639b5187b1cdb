package com.kwad.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Kuaishou ad SDK's load manager; the real SDK cannot be had here.
 * Each load answers once, posted to the main looper. It fills when the system property
 * "adstub.&lt;posId&gt;" holds a price (an integer, in the unit getECPM gives), with as many ads
 * as the scene asks for (at least one); otherwise it fails with 40004 "no fill".
 */
public class KsLoadManager {

    static final String TAG = "KsAdStub";

    private final Context appContext;

    KsLoadManager(Context appContext) {
        this.appContext = appContext;
    }

    /** The price the property gives for the scene's unit, or null when there is none. */
    private static Integer price(KsScene scene) {
        String value = System.getProperty("adstub." + scene.getPosId());
        try {
            return value != null ? Integer.valueOf(value.trim()) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int count(KsScene scene) {
        return Math.max(1, scene.getAdNum());
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public void loadConfigFeedAd(final KsScene scene, final FeedAdListener listener) {
        post(() -> {
            Integer price = price(scene);
            if (price == null) {
                listener.onError(40004, "no fill");
                return;
            }
            List<KsFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < count(scene); i++) {
                ads.add(new KsFeedAd(scene.getPosId(), price));
            }
            listener.onFeedAdLoad(ads);
        });
    }

    public void loadSplashScreenAd(final KsScene scene, final SplashScreenAdListener listener) {
        post(() -> {
            Integer price = price(scene);
            if (price == null) {
                listener.onError(40004, "no fill");
                return;
            }
            listener.onSplashScreenAdLoad(new KsSplashScreenAd(scene.getPosId(), price, appContext));
        });
    }

    public void loadRewardVideoAd(final KsScene scene, final RewardVideoAdListener listener) {
        post(() -> {
            Integer price = price(scene);
            if (price == null) {
                listener.onError(40004, "no fill");
                return;
            }
            List<KsRewardVideoAd> ads = new ArrayList<>();
            for (int i = 0; i < count(scene); i++) {
                ads.add(new KsRewardVideoAd(scene.getPosId(), price));
            }
            listener.onRewardVideoAdLoad(ads);
        });
    }

    public void loadFullScreenVideoAd(final KsScene scene, final FullScreenVideoAdListener listener) {
        post(() -> {
            Integer price = price(scene);
            if (price == null) {
                listener.onError(40004, "no fill");
                return;
            }
            List<KsFullScreenVideoAd> ads = new ArrayList<>();
            for (int i = 0; i < count(scene); i++) {
                ads.add(new KsFullScreenVideoAd(scene.getPosId(), price));
            }
            listener.onFullScreenVideoAdLoad(ads);
        });
    }

    public void loadInterstitialAd(final KsScene scene, final InterstitialAdListener listener) {
        post(() -> {
            Integer price = price(scene);
            if (price == null) {
                listener.onError(40004, "no fill");
                return;
            }
            List<KsInterstitialAd> ads = new ArrayList<>();
            for (int i = 0; i < count(scene); i++) {
                ads.add(new KsInterstitialAd(scene.getPosId(), price));
            }
            listener.onInterstitialAdLoad(ads);
        });
    }

    public void loadDrawAd(final KsScene scene, final DrawAdListener listener) {
        post(() -> {
            if (price(scene) == null) {
                listener.onError(40004, "no fill");
                return;
            }
            List<KsDrawAd> ads = new ArrayList<>();
            for (int i = 0; i < count(scene); i++) {
                ads.add(new KsDrawAd(appContext));
            }
            listener.onDrawAdLoad(ads);
        });
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> adList);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd splashScreenAd);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoResult(List<KsRewardVideoAd> adList);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> adList);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoResult(List<KsFullScreenVideoAd> adList);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> adList);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(List<KsInterstitialAd> adList);
    }

    public interface DrawAdListener {
        void onError(int code, String msg);

        void onDrawAdLoad(List<KsDrawAd> adList);
    }
}
