package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu ad SDK's feed loader; the real SDK cannot be had here.
 * loadFeedAd answers once on the main looper: it fills with one ad when the system property
 * "adstub.&lt;unit id&gt;" holds a price (getECPMLevel's unit), else calls onNoAd(40004, "no fill").
 */
public class BaiduNativeManager {

    private final String unitId;

    public BaiduNativeManager(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void loadFeedAd(RequestParameters params, final FeedAdListener listener) {
        StubAd.answer(unitId, () -> listener.onNoAd(40004, "no fill"), level -> {
            List<NativeResponse> ads = new ArrayList<>();
            ads.add(new NativeResponse(unitId, level));
            listener.onNativeLoad(ads);
        });
    }

    /**
     * Stand-in for the feed load listener; exactly the callbacks SspAdManager overrides.
     */
    public interface FeedAdListener {

        void onNativeLoad(List<NativeResponse> list);

        void onNoAd(int code, String message);

        void onNativeFail(int code, String message);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }
}
