/*
 * Process-wide singleton that creates one AdConfigData when the class loads and hands that same
 * object back to every caller.
 */
package com.ads.config;

import com.ads.config.impl.AdConfigData;

public class ConfigProvider {

    public static final ConfigProvider instance = new ConfigProvider();

    private final AdConfigData source = new AdConfigData();

    private ConfigProvider() {

    }

    public static ConfigProvider getInstance() {
        return instance;
    }

    /**
     * The channel argument is not used, so every channel gets the same shared source.
     */
    public AdConfigSource getSource(int channel) {
        return source;
    }
}
