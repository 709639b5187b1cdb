package com.lannevel.union.sdk.guard;

/**
 * The gate's current inputs: the ADX-given list and the key of the ad being shown.
 */
final class GateConfig {
    static String list;
    static String mCpk;

    private GateConfig() {
    }
}
