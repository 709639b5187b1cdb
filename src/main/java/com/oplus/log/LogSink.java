/*
 * Declares leveled logging calls. Only verbose and error lack a form without the isSink flag.
 */
package com.oplus.log;

public interface LogSink {

    void verbose(String tag, String msg, boolean isSink);
    void debug(String tag, String msg);
    void debug(String tag, String msg, boolean isSink);
    void info(String tag, String msg);
    void info(String tag, String msg, boolean isSink);
    void warn(String tag, String msg);
    void warn(String tag, String msg, boolean isSink);
    void error(String tag, String msg, boolean isSink);
}
