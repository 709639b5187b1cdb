package com.baidu.mobads.sdk.api;

/**
 * Stand-in for the Baidu ad SDK's download dialog settings; the real SDK cannot be had here.
 * It only holds what the builder was given.
 */
public class BDDialogParams {

    private int dlDialogType;
    private int dlDialogAnimStyle;

    public static class Builder {
        private final BDDialogParams params = new BDDialogParams();

        public Builder setDlDialogType(int type) {
            params.dlDialogType = type;
            return this;
        }

        public Builder setDlDialogAnimStyle(int style) {
            params.dlDialogAnimStyle = style;
            return this;
        }

        public BDDialogParams build() {
            return params;
        }
    }
}
