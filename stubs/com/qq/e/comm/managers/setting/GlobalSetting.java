package com.qq.e.comm.managers.setting;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the GDT ad SDK's global privacy settings; the real SDK cannot be had here.
 * The settings need no answer: each call writes one log line.
 */
public class GlobalSetting {

    public static void setEnableCollectAppInstallStatus(boolean enable) {
        Log.i("GdtStub", "setEnableCollectAppInstallStatus " + enable);
    }

    public static void setAgreeReadPrivacyInfo(Map<String, Boolean> privacyInfo) {
        Log.i("GdtStub", "setAgreeReadPrivacyInfo " + privacyInfo);
    }
}
