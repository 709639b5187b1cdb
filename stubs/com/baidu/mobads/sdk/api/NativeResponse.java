package com.baidu.mobads.sdk.api;

import android.util.Log;

/**
 * Stand-in for the Baidu ad SDK's feed ad; the real SDK cannot be had here.
 * Carries the price it was loaded with (getECPMLevel, an integer as a string).
 */
public class NativeResponse {

    private final String unitId;
    private final String ecpmLevel;

    NativeResponse(String unitId, String ecpmLevel) {
        this.unitId = unitId;
        this.ecpmLevel = ecpmLevel;
    }

    public String getECPMLevel() {
        return ecpmLevel;
    }

    public void biddingSuccess(String price) {
        Log.i("BaiduStub", "feed win unitId=" + unitId + " price=" + price);
    }

    public void biddingFail(String reason) {
        Log.i("BaiduStub", "feed loss unitId=" + unitId + " reason=" + reason);
    }
}
