package com.lannevel.union.sdk.draw;

/**
 * What the ad wrappers share: the ad's info, and its creation time by which it ages.
 */
abstract class BaseAdWrapper {
    final long createTime = System.currentTimeMillis();
    AdInfo adInfo;

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    /** Valid while younger than the info's validTime (30 minutes when unset). */
    public boolean isValid() {
        long time = adInfo != null && adInfo.validTime > 0 ? adInfo.validTime : 30 * 60 * 1000;
        return System.currentTimeMillis() - createTime < time;
    }

    public String getCpm() {
        return adInfo != null ? adInfo.cpm : "0";
    }
}
