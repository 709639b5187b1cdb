package com.aliyun.sls.android.producer;

/**
 * Stand-in for the Aliyun SLS Android producer's send callback (the producer SDK is not served
 * here). Called once per log with its result code.
 */
public interface LogProducerCallback {
    void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressedBytes);
}
