package com.ads.config.impl;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.ads.config.AdConfigSource;

/**
 * Getters return stored strings unchanged; no field has a default, so callers must handle null.
 */
public class AdConfigData implements AdConfigSource<TTAdConfig> {

    private String firstKey;
    private String secondKey;
    private String thirdKey;
    private String fourthKey;

    @Override
    public String getFirstKey() {
        return firstKey;
    }

    @Override
    public String getSecondKey() {
        return secondKey;
    }

    @Override
    public String getThirdKey() {
        return thirdKey;
    }

    @Override
    public String getFourthKey() {
        return fourthKey;
    }

}
