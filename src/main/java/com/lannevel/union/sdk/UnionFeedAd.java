/*
 * Contract for a loaded feed ad. It exposes the underlying network object through typed getters,
 * one for each supported kind, alongside ad info, validity, price, and settable interaction and
 * dislike callbacks. Its load listener delivers an error or a list of ads.
 */
package com.lannevel.union.sdk;

import android.view.View;

import com.baidu.mobads.sdk.api.NativeResponse;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsFeedAd;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.union.sdk.draw.AdInfo;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.List;

/**
 * 信息流广告
 */
public interface UnionFeedAd {
    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    boolean isValid();

    String getCpm();

    /**
     * Which of these typed getters returns an object depends on the implementation; the interface
     * fixes none.
     */
    NativeExpressADView getGdtExpressFeedAd();

    KsFeedAd getKsFeedAd();

    NativeResponse getSspFeedAd();

    TTNativeExpressAd getTtNativeExpressAd();

    NativeUnifiedADData getGdtAdData();

    TTFeedAd getTtFeedAd();

    LiquidFeedAd getLiquidFeedAd();

    InteractionListener getInteractionListener();

    void setInteractionListener(InteractionListener listener);

    DislikeCallback getDislikeCallback();

    void setDislikeCallback(DislikeCallback callback);

    interface InteractionListener {
        void onAdShow(View view);

        void onAdClick(View view);
    }

    interface DislikeCallback {
        /**
         * Position, value and enforce are passed through as given, with no rule set here.
         */
        void onSelected(int position, String value, boolean enforce);
    }

    interface UnionFeedAdListener {
        void onError(int code, String msg);

        void onLoad(List<UnionFeedAd> ads);
    }
}
