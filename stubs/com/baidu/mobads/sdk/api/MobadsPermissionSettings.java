package com.baidu.mobads.sdk.api;

import android.util.Log;

/**
 * Stand-in for the Baidu ad SDK's permission switches; the real SDK cannot be had here.
 * The switches need no answer: each call writes one log line.
 */
public class MobadsPermissionSettings {

    public static void setPermissionStorage(boolean allow) {
        Log.i("BaiduStub", "permission storage " + allow);
    }

    public static void setPermissionReadDeviceID(boolean allow) {
        Log.i("BaiduStub", "permission device id " + allow);
    }

    public static void setPermissionLocation(boolean allow) {
        Log.i("BaiduStub", "permission location " + allow);
    }

    public static void setPermissionAppList(boolean allow) {
        Log.i("BaiduStub", "permission app list " + allow);
    }

    public static void setPermissionDeviceInfo(boolean allow) {
        Log.i("BaiduStub", "permission device info " + allow);
    }
}
