package com.lannevel.adx.sdk.tracker;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the ADX SDK's event reporter (the maker's ADX SDK and its server cannot be had
 * here): each event is written as one log line, its name followed by its parameters.
 */
public class ReportHandler {

    public static void onEvent(String event, Map<String, String> params) {
        Log.i("ADX_REPORT", event + " " + params);
    }
}
