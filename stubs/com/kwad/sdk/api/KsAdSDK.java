package com.kwad.sdk.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Kuaishou ad SDK's entry point; the real SDK cannot be had here.
 * init always succeeds; the load manager is there once init has run, and null before.
 */
public class KsAdSDK {

    private static KsLoadManager loadManager;

    public static void init(Context context, SdkConfig config) {
        loadManager = new KsLoadManager(context != null ? context.getApplicationContext() : null);
        Log.d(KsLoadManager.TAG, "init appId=" + config.getAppId());
    }

    public static KsLoadManager getLoadManager() {
        return loadManager;
    }
}
