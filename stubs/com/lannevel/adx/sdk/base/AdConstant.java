package com.lannevel.adx.sdk.base;

/**
 * Stand-in for the ADX SDK's layout switches (the maker's ADX SDK cannot be had here): the host
 * sets them; both start off.
 */
public class AdConstant {
    public static boolean isAdFullWidth;
    public static boolean isAdAutoHeight;
}
