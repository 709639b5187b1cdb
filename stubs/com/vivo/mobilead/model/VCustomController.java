package com.vivo.mobilead.model;

/**
 * Stand-in for the vivo ad SDK's privacy controller; the real SDK cannot be had here.
 * The methods VivoAdHelper's init overrides.
 */
public interface VCustomController {

    String getImei();

    boolean isCanUseLocation();

    boolean isCanUsePhoneState();

    boolean isCanUseWifiState();

    boolean isCanUseApplist();

    boolean isCanUseImsi();
}
