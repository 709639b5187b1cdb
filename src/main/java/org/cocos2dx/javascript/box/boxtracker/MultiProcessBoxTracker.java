package org.cocos2dx.javascript.box.boxtracker;

import com.g.is.ReportEngine;

import java.util.HashMap;

/**
 * Records an app event through the event reporter. Until ReportEngine.init has run the reporter
 * drops the event.
 */
public class MultiProcessBoxTracker {

    public static void onEvent(String event, HashMap<String, String> params) {
        ReportEngine.getInstance().reportEvent(event, params);
    }
}
