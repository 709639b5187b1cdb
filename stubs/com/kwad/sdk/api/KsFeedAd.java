package com.kwad.sdk.api;

/**
 * Stand-in for the Kuaishou ad SDK's feed ad; the real SDK cannot be had here.
 * Made by KsLoadManager on a fill, priced from the load; bid notices are logged.
 */
public class KsFeedAd extends StubAd {

    KsFeedAd(long posId, int ecpm) {
        super(posId, ecpm);
    }
}
