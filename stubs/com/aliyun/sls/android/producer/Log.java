package com.aliyun.sls.android.producer;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Aliyun SLS Android producer's log record (the producer SDK is not served
 * here): its fields, in the order they were put.
 */
public class Log {

    private final Map<String, String> contents = new LinkedHashMap<>();

    public void putContent(String key, String value) {
        contents.put(key, value);
    }

    Map<String, String> getContents() {
        return contents;
    }
}
