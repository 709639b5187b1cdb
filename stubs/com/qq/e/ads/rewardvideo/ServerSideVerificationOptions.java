package com.qq.e.ads.rewardvideo;

/**
 * Stand-in for the GDT ad SDK's server-side reward verification options; the real SDK cannot
 * be had here. It only holds what the builder was given.
 */
public class ServerSideVerificationOptions {

    private String userId;
    private String customData;

    public static class Builder {
        private final ServerSideVerificationOptions options = new ServerSideVerificationOptions();

        public Builder setUserId(String userId) {
            options.userId = userId;
            return this;
        }

        public Builder setCustomData(String customData) {
            options.customData = customData;
            return this;
        }

        public ServerSideVerificationOptions build() {
            return options;
        }
    }
}
