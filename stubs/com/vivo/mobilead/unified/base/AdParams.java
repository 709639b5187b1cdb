package com.vivo.mobilead.unified.base;

/**
 * Stand-in for the vivo ad SDK's request parameters; the real SDK cannot be had here.
 * The position id names the unit a load answers for.
 */
public class AdParams {

    private final String positionId;
    private int splashOrientation;
    private int fetchTimeout;

    private AdParams(String positionId) {
        this.positionId = positionId;
    }

    public String getPositionId() {
        return positionId;
    }

    public static class Builder {
        private final AdParams params;

        public Builder(String positionId) {
            params = new AdParams(positionId);
        }

        public Builder setSplashOrientation(int orientation) {
            params.splashOrientation = orientation;
            return this;
        }

        public Builder setFetchTimeout(int timeout) {
            params.fetchTimeout = timeout;
            return this;
        }

        public AdParams build() {
            return params;
        }
    }
}
