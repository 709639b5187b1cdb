package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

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
        final Integer price = StubSupport.price(slot.getCodeId());
        StubSupport.post(new Runnable() {
            @Override
            public void run() {
                if (price == null) {
                    listener.onError(StubSupport.NO_FILL_CODE, StubSupport.NO_FILL_MSG);
                    return;
                }
                List<TTNativeExpressAd> ads = new ArrayList<>();
                for (int i = 0; i < count(slot); i++) {
                    ads.add(new StubExpressAd(context, slot, price));
                }
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }

    public void loadFeedAd(final AdSlot slot, final FeedAdListener listener) {
        final Integer price = StubSupport.price(slot.getCodeId());
        StubSupport.post(new Runnable() {
            @Override
            public void run() {
                if (price == null) {
                    listener.onError(StubSupport.NO_FILL_CODE, StubSupport.NO_FILL_MSG);
                    return;
                }
                List<TTFeedAd> ads = new ArrayList<>();
                for (int i = 0; i < count(slot); i++) {
                    ads.add(new StubFeedAd(context, slot));
                }
                listener.onFeedAdLoad(ads);
            }
        });
    }

    public void loadDrawFeedAd(final AdSlot slot, final DrawFeedAdListener listener) {
        final Integer price = StubSupport.price(slot.getCodeId());
        StubSupport.post(new Runnable() {
            @Override
            public void run() {
                if (price == null) {
                    listener.onError(StubSupport.NO_FILL_CODE, StubSupport.NO_FILL_MSG);
                    return;
                }
                List<TTDrawFeedAd> ads = new ArrayList<>();
                for (int i = 0; i < count(slot); i++) {
                    ads.add(new StubFeedAd(context, slot));
                }
                listener.onDrawFeedAdLoad(ads);
            }
        });
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        final Integer price = StubSupport.price(slot.getCodeId());
        StubSupport.post(new Runnable() {
            @Override
            public void run() {
                if (price == null) {
                    listener.onError(StubSupport.NO_FILL_CODE, StubSupport.NO_FILL_MSG);
                    return;
                }
                TTFullScreenVideoAd ad = new StubFullScreenVideoAd(slot, price);
                listener.onFullScreenVideoAdLoad(ad);
                listener.onFullScreenVideoCached(ad);
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        final Integer price = StubSupport.price(slot.getCodeId());
        StubSupport.post(new Runnable() {
            @Override
            public void run() {
                if (price == null) {
                    listener.onError(StubSupport.NO_FILL_CODE, StubSupport.NO_FILL_MSG);
                    return;
                }
                TTRewardVideoAd ad = new StubRewardVideoAd(slot, price);
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached(ad);
            }
        });
    }

    /** The timeout is not waited for: the stand-in answers at once. */
    public void loadSplashAd(final AdSlot slot, final CSJSplashAdListener listener, int timeout) {
        final Integer price = StubSupport.price(slot.getCodeId());
        StubSupport.post(new Runnable() {
            @Override
            public void run() {
                if (price == null) {
                    listener.onSplashLoadFail(new CSJAdError(StubSupport.NO_FILL_CODE, StubSupport.NO_FILL_MSG));
                    return;
                }
                listener.onSplashLoadSuccess();
                listener.onSplashRenderSuccess(new StubSplashAd(context, slot, price));
            }
        });
    }

    /** The ads a fill hands out: the count the slot asked for, at least one. */
    private static int count(AdSlot slot) {
        return Math.max(1, slot.adCount);
    }
}
