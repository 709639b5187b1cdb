/*
 * Collects string key/value pairs and serializes them into a JSON object string, storing the scene
 * under key "m" and the trace id under key "t".
 */
package com.oplus.instant.router.request;

import com.oplus.instant.router.Instant;
import com.oplus.instant.router.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述 服务调用数据包装类
 */
public class RequestBuilder extends Instant.FromBuilder {

    private Map<String, String> params = new HashMap<>();

    @Override
    public String build() {
        JSONObject jsonObject = new JSONObject();
        try {
            // If put throws, the loop stops, remaining keys are skipped, and the keys added so far
            // are still returned as JSON.
            for (String key : params.keySet()) {
                jsonObject.put(key , params.get(key));
            }
        } catch (JSONException e) {
            LogUtil.error("FromBuilderImpl", e);
        }
        return jsonObject.toString();
    }

    @Override
    public Instant.FromBuilder set(String key, String value) {
        // A repeated key overwrites the earlier value, so set("m", "a") after setScene("b") leaves
        // "m" as "a".
        params.put(key, value);
        return this;
    }

    @Override
    public Instant.FromBuilder setScene(String scene) {
        params.put("m", scene);
        return this;
    }

    @Override
    public Instant.FromBuilder setTraceId(String traceId) {
        params.put("t", traceId);
        return this;
    }
}
