/*
 * Adds one to an integer count in private preferences each time it is called.
 */
package com.lannevel.union.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannevel.union.sdk.AdUnionTool;

/**
 * Counts the reward ads handed to the host app, kept in the SDK's preferences.
 */
public final class UnionRewardAdCountUtils {
    private static final String PREFS = "union_sdk";
    private static final String KEY = "reward_ad_count";

    private UnionRewardAdCountUtils() {
    }

    public static synchronized void addRewardAdCount() {
        Context context = AdUnionTool.getAdTool().getContext();
        // Without a context from the tool, the call does nothing and that count is lost.
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // synchronized keeps two calls in this process from reading the same old value; apply
        // writes to disk asynchronously.
        prefs.edit().putInt(KEY, prefs.getInt(KEY, 0) + 1).apply();
    }
}
