package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the Pangle/CSJ ad SDK's entry point (the real SDK cannot be had here).
 * Init always succeeds through its callback, posted to the main looper.
 */
public final class TTAdSdk {

    /** Application context from init; ad views fall back to it when no Activity was given. */
    static Context appContext;
    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config, final InitCallback callback) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        StubSupport.log("init appId=" + config.getAppId());
        StubSupport.post(new Runnable() {
            @Override
            public void run() {
                callback.success();
            }
        });
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
