package com.kwad.sdk.api;

import java.util.List;

/**
 * Stand-in for the Kuaishou ad SDK's privacy controller; the real SDK cannot be had here.
 * The methods KsAdHelper's init overrides.
 */
public interface KsCustomController {

    boolean canReadLocation();

    boolean canUseMacAddress();

    boolean canUseNetworkState();

    boolean canUseOaid();

    boolean canUsePhoneState();

    boolean canReadInstalledPackages();

    String getAndroidId();

    String getImei();

    String getMacAddress();

    String getOaid();

    List<String> getInstalledPackages();
}
