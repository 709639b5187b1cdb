package com.lannevel.adx.sdk;

/**
 * Stand-in for the ADX SDK's init callback type (the maker's ADX SDK cannot be had here): the host
 * implements it and hears which network has finished its init.
 */
public interface UnionCustomController {
    void onInitEnd(String sdk);
}
