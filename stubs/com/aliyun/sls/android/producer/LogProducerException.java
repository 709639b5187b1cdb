package com.aliyun.sls.android.producer;

/**
 * Stand-in for the Aliyun SLS Android producer's checked exception (the producer SDK is not
 * served here). Thrown when a producer config or client cannot be set up.
 */
public class LogProducerException extends Exception {

    public LogProducerException(String message) {
        super(message);
    }
}
