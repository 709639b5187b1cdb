package com.oplus.instant.router.callback;

import java.util.Map;

/**
 * Told once of the platform's response to a request.
 */
public interface Callback {

    /**
     * @param params   the request the response belongs to: url, params, headers, extras, tags
     * @param response the response the platform wrote, or null if none could be read
     */
    void onResponse(Map<String, Object> params, String response);
}
