package com.g.is;

/**
 * Settings of the reporter. The host app sets them before the reporter is first used.
 */
public class AppConfig {

    public static class HostConfig {
        /** Domain of the config server; NetworkClient talks to https://confme.&lt;domain&gt;. */
        public static String domain;
    }
}
