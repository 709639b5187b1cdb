package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle/CSJ ad SDK's privacy controller (the real SDK cannot be had here).
 * Declares the answers TTAdLoader gives; the stand-in asks none of them.
 */
public abstract class TTCustomController {

    public abstract String getDevImei();

    public abstract boolean isCanUseLocation();

    public abstract String getMacAddress();

    public abstract boolean isCanUseWifiState();

    public abstract boolean isCanUsePhoneState();

    public abstract boolean isCanUsePermissionRecordAudio();

    public abstract boolean alist();

    public abstract boolean isCanUseAndroidId();

    public abstract String getAndroidId();

    public abstract String getDevOaid();
}
