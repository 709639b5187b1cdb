/*
 * Holds the request fields taken from RequestData, with package access so subclasses in this
 * package read them directly.
 */
package com.oplus.instant.router.request;

import com.oplus.instant.router.Instant;
import com.oplus.instant.router.callback.Callback;

import java.util.Map;

/**
 * @hide
 * @对外的
 * @描述 请求数据类
 */
public abstract class RequestBase extends Instant.Req {

    Map<String, String> params;
    Map<String, String> headers;
    Map<String, String> extras;
    Map<String, String> tags;
    Callback callback;
    String url;

    /**
     * 初始化
     *
     * @param requestData 请求数据
     */
    RequestBase(RequestData requestData) {

        // The maps are assigned by reference, not copied, so later changes to RequestData's maps
        // are visible here.
        this.params = requestData.params;
        this.headers = requestData.headers;
        this.extras = requestData.extras;
        this.tags = requestData.tags;
        this.callback = requestData.callback;
        this.url = requestData.url;
    }

}
