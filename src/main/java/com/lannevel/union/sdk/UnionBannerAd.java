/*
 * Loaded banner contract: ad info, validity and price string; its listener gets either an error or
 * the loaded list.
 */
package com.lannevel.union.sdk;

import com.lannevel.union.sdk.draw.AdInfo;

import java.util.List;

/**
 * Banner广告
 */
public interface UnionBannerAd {
    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    boolean isValid();

    String getCpm();

    interface UnionBannerAdListener {
        void onError(int code, String msg);

        void onLoad(List<UnionBannerAd> ads);
    }
}
