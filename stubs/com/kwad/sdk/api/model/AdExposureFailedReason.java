package com.kwad.sdk.api.model;

/**
 * Stand-in for the Kuaishou ad SDK's bid-loss reason; the real SDK cannot be had here.
 * Carries the winning price that KsAdHelper writes.
 */
public class AdExposureFailedReason {

    public int winEcpm;
}
