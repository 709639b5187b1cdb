package com.kwad.sdk.api;

/**
 * Stand-in for the Kuaishou ad SDK's init settings; the real SDK cannot be had here.
 * Holds what KsAdHelper's init sets through the builder.
 */
public class SdkConfig {

    private String appId;
    private String appName;
    private boolean showNotification;
    private boolean debug;
    private KsCustomController customController;

    public String getAppId() {
        return appId;
    }

    public static class Builder {
        private final SdkConfig config = new SdkConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder showNotification(boolean show) {
            config.showNotification = show;
            return this;
        }

        public Builder customController(KsCustomController controller) {
            config.customController = controller;
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public SdkConfig build() {
            return config;
        }
    }
}
