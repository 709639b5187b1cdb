package com.oplus.instant.router.request;

import com.oplus.instant.router.callback.Callback;

import java.util.HashMap;
import java.util.Map;

/**
 * What a request carries. Fill it, then make the request with {@link #build()}.
 */
public class RequestData {

    public String url;
    public Map<String, String> params = new HashMap<>();
    public Map<String, String> headers = new HashMap<>();
    public Map<String, String> extras = new HashMap<>();
    public Map<String, String> tags = new HashMap<>();
    public Callback callback;

    public PreloadRequest build() {
        return new PreloadRequest(this);
    }
}
