package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;
import java.util.function.Supplier;

/**
 * Stand-in for the Pangle/CSJ ad SDK's ad loader (the real SDK cannot be had here).
 * Every load answers once, posted to the main looper: it fills when the system property
 * {@code adstub.<unit id>} holds an integer price (returned as "price" in the ads' media extra
 * info) and fails with 40004 "no fill" otherwise. Ad views are built from the Activity passed
 * here, or from the init context when none was passed.
 */
public class TTAdNative {

    private final Context context;

    TTAdNative(Activity activity) {
        context = activity != null ? activity : TTAdSdk.appContext;
    }

    public interface NativeExpressAdListener {
        void onError(int code, String msg);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface DrawFeedAdListener {
        void onError(int code, String msg);

        void onDrawFeedAdLoad(List<TTDrawFeedAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess();

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    private void loadExpress(final AdSlot slot, final NativeExpressAdListener listener) {
        load(slot, listener::onError,
                price -> listener.onNativeExpressAdLoad(ads(slot, () -> new StubExpressAd(context, slot, price))));
    }

    public void loadFeedAd(final AdSlot slot, final FeedAdListener listener) {
        load(slot, listener::onError, price -> listener.onFeedAdLoad(ads(slot, () -> new StubFeedAd(context, slot))));
    }

    public void loadDrawFeedAd(final AdSlot slot, final DrawFeedAdListener listener) {
        load(slot, listener::onError, price -> listener.onDrawFeedAdLoad(ads(slot, () -> new StubFeedAd(context, slot))));
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        load(slot, listener::onError, price -> {
            TTFullScreenVideoAd ad = new StubFullScreenVideoAd(slot, price);
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached(ad);
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        load(slot, listener::onError, price -> {
            TTRewardVideoAd ad = new StubRewardVideoAd(slot, price);
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached(ad);
        });
    }

    /** The timeout is not waited for: the stand-in answers at once. */
    public void loadSplashAd(final AdSlot slot, final CSJSplashAdListener listener, int timeout) {
        load(slot, (code, msg) -> listener.onSplashLoadFail(new CSJAdError(code, msg)), price -> {
            listener.onSplashLoadSuccess();
            listener.onSplashRenderSuccess(new StubSplashAd(context, slot, price));
        });
    }

    /**
     * Reads the unit's price now and answers once on the main looper: fill gets the price, or, with
     * none, noFill gets 40004 "no fill".
     */
    private static void load(AdSlot slot, final ErrorListener noFill, final IntConsumer fill) {
        final Integer price = StubSupport.price(slot.getCodeId());
        StubSupport.post(new Runnable() {
            @Override
            public void run() {
                if (price == null) {
                    noFill.onError(StubSupport.NO_FILL_CODE, StubSupport.NO_FILL_MSG);
                    return;
                }
                fill.accept(price);
            }
        });
    }

    /** The ads a fill hands out: the count the slot asked for, at least one. */
    private static <T> List<T> ads(AdSlot slot, Supplier<T> make) {
        List<T> ads = new ArrayList<>();
        for (int i = 0; i < Math.max(1, slot.adCount); i++) {
            ads.add(make.get());
        }
        return ads;
    }

    /** The error callback every load listener has (the splash one takes it as a CSJAdError). */
    private interface ErrorListener {
        void onError(int code, String msg);
    }
}
