package com.lannevel.adx.sdk;

import android.content.Context;

import com.lannevel.adx.sdk.base.GlobalConfig;

/**
 * Stand-in for the ADX SDK's entry point (the maker's ADX SDK and its server cannot be had here).
 * The host's init hands it the Context with init(Context); that reads the ADX settings file (see
 * AdxManager).
 */
public class AdTool {

    private static final AdTool adTool = new AdTool();
    private final AdxManager adxManager = new AdxManager();
    private volatile Context context;

    public static AdTool getAdTool() {
        return adTool;
    }

    /** Keeps the application Context and reads the settings once. */
    public void init(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        adxManager.loadSettings(this.context);
    }

    public Context getContext() {
        return context;
    }

    public AdxManager getAdxManager() {
        return adxManager;
    }

    public String getDeviceId() {
        return GlobalConfig.getDeviceId(context);
    }
}
