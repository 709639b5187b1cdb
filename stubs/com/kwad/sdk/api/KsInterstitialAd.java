package com.kwad.sdk.api;

/**
 * Stand-in for the Kuaishou ad SDK's interstitial ad; the real SDK cannot be had here.
 * Made by KsLoadManager on a fill, priced from the load; bid notices are logged.
 */
public class KsInterstitialAd extends StubAd {

    KsInterstitialAd(long posId, int ecpm) {
        super(posId, ecpm);
    }
}
