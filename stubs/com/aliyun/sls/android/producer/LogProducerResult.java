package com.aliyun.sls.android.producer;

/**
 * Stand-in for the Aliyun SLS Android producer's result codes (the producer SDK is not served
 * here): only the results this replacement gives.
 */
public enum LogProducerResult {
    LOG_PRODUCER_OK(0),
    LOG_PRODUCER_SEND_UNAUTHORIZED(6),
    LOG_PRODUCER_PERSISTENT_ERROR(99);

    private final int code;

    LogProducerResult(int code) {
        this.code = code;
    }

    int getCode() {
        return code;
    }

    public static LogProducerResult fromInt(int code) {
        for (LogProducerResult result : values()) {
            if (result.code == code) {
                return result;
            }
        }
        return LOG_PRODUCER_PERSISTENT_ERROR;
    }
}
