package com.aliyun.sls.android.producer;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the Aliyun SLS Android producer's client (the producer SDK is not served here).
 * addLog writes each log as one JSON line to the config's persistent file, then reports through
 * the callback: OK when the config holds credentials, SEND_UNAUTHORIZED when it holds none, and
 * PERSISTENT_ERROR when the file cannot be written.
 */
public class LogProducerClient {

    private final LogProducerConfig config;
    private final LogProducerCallback callback;

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback)
            throws LogProducerException {
        if (config == null) {
            throw new LogProducerException("config is null");
        }
        this.config = config;
        this.callback = callback;
    }

    public LogProducerResult addLog(Log log) {
        return addLog(log, 0);
    }

    /** Every log is written at once, so the flush flag changes nothing here. */
    public synchronized LogProducerResult addLog(Log log, int flush) {
        byte[] line = (new JSONObject(log.getContents()) + "\n").getBytes(StandardCharsets.UTF_8);
        LogProducerResult result;
        String error = "";
        File file = config.getLogFile();
        try {
            File dir = file.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            try (OutputStream out = new FileOutputStream(file, true)) {
                out.write(line);
            }
            result = config.hasCredentials()
                    ? LogProducerResult.LOG_PRODUCER_OK
                    : LogProducerResult.LOG_PRODUCER_SEND_UNAUTHORIZED;
        } catch (IOException e) {
            result = LogProducerResult.LOG_PRODUCER_PERSISTENT_ERROR;
            error = e.getMessage();
        }
        if (result == LogProducerResult.LOG_PRODUCER_SEND_UNAUTHORIZED) {
            error = "no access key";
        }
        if (callback != null) {
            callback.onCall(result.getCode(), UUID.randomUUID().toString(), error, line.length, line.length);
        }
        return result;
    }
}
