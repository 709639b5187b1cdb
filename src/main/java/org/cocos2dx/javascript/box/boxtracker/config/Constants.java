package org.cocos2dx.javascript.box.boxtracker.config;

/**
 * Shared state of the tracker.
 */
public class Constants {

    /** Which flow started the current WeChat login or share; "" when none. */
    public static String mWXFrom = "";
}
