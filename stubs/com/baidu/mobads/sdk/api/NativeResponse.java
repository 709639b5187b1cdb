package com.baidu.mobads.sdk.api;

/**
 * Stand-in for the Baidu ad SDK's feed ad; the real SDK cannot be had here.
 * Carries the price it was loaded with (getECPMLevel, an integer as a string).
 */
public class NativeResponse extends StubAd {

    NativeResponse(String unitId, String ecpmLevel) {
        super("feed", unitId);
        this.ecpmLevel = ecpmLevel;
    }
}
