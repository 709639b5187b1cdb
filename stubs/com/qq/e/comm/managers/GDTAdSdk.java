package com.qq.e.comm.managers;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the GDT ad SDK's entry point; the real SDK cannot be had here.
 * Init always succeeds: it keeps the app id and logs.
 */
public class GDTAdSdk {

    private static String appId;

    public static void init(Context context, String appId) {
        GDTAdSdk.appId = appId;
        Log.i("GdtStub", "init appId=" + appId);
    }
}
