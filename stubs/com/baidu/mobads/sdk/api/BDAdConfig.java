package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Baidu ad SDK's init settings; the real SDK cannot be had here.
 * init always succeeds and logs what it was given.
 */
public class BDAdConfig {

    private String appName;
    private String appsid;
    private BDDialogParams dialogParams;

    public void init() {
        Log.i("BaiduStub", "init appsid=" + appsid + " appName=" + appName);
    }

    public static class Builder {
        private final BDAdConfig config = new BDAdConfig();

        public Builder setAppName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder setAppsid(String appsid) {
            config.appsid = appsid;
            return this;
        }

        public Builder setDialogParams(BDDialogParams params) {
            config.dialogParams = params;
            return this;
        }

        public BDAdConfig build(Context context) {
            return config;
        }
    }
}
