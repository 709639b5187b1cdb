package com.kwad.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;
import java.util.function.Supplier;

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

    /** The ads a fill hands out: as many as the scene asks for, at least one. */
    private static <T> List<T> ads(KsScene scene, Supplier<T> make) {
        List<T> ads = new ArrayList<>();
        for (int i = 0; i < Math.max(1, scene.getAdNum()); i++) {
            ads.add(make.get());
        }
        return ads;
    }

    static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /** Answers once on the main looper: fill gets the scene's price, or, with none, 40004 "no fill". */
    private static void load(final KsScene scene, final ErrorListener listener, final IntConsumer fill) {
        post(() -> {
            Integer price = price(scene);
            if (price == null) {
                listener.onError(40004, "no fill");
                return;
            }
            fill.accept(price);
        });
    }

    /** Once the view is first attached to a window, the play runs on the main looper. */
    static void playOnAttach(View view, final Runnable play) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                post(play);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void loadConfigFeedAd(final KsScene scene, final FeedAdListener listener) {
        load(scene, listener::onError,
                price -> listener.onFeedAdLoad(ads(scene, () -> new KsFeedAd(scene.getPosId(), price))));
    }

    public void loadSplashScreenAd(final KsScene scene, final SplashScreenAdListener listener) {
        load(scene, listener::onError,
                price -> listener.onSplashScreenAdLoad(new KsSplashScreenAd(scene.getPosId(), price, appContext)));
    }

    public void loadRewardVideoAd(final KsScene scene, final RewardVideoAdListener listener) {
        load(scene, listener::onError,
                price -> listener.onRewardVideoAdLoad(ads(scene, () -> new KsRewardVideoAd(scene.getPosId(), price))));
    }

    public void loadFullScreenVideoAd(final KsScene scene, final FullScreenVideoAdListener listener) {
        load(scene, listener::onError,
                price -> listener.onFullScreenVideoAdLoad(ads(scene, () -> new KsFullScreenVideoAd(scene.getPosId(), price))));
    }

    public void loadInterstitialAd(final KsScene scene, final InterstitialAdListener listener) {
        load(scene, listener::onError,
                price -> listener.onInterstitialAdLoad(ads(scene, () -> new KsInterstitialAd(scene.getPosId(), price))));
    }

    public void loadDrawAd(final KsScene scene, final DrawAdListener listener) {
        load(scene, listener::onError, price -> listener.onDrawAdLoad(ads(scene, () -> new KsDrawAd(scene.getPosId(), appContext))));
    }

    /** The error callback every load listener has. */
    private interface ErrorListener {
        void onError(int code, String msg);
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
