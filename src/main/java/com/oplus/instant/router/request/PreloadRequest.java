/*
 * Passes the stored url, params, headers, extras, tags and callback to the dispatcher, either as a
 * preload or as a normal request.
 */
package com.oplus.instant.router.request;

import android.content.Context;

import com.oplus.instant.router.util.RequestDispatcher;

/**
 * @对外的
 * @描述 预下载请求
 */
public class PreloadRequest extends RequestBase {

    PreloadRequest(RequestData requestData) {
        super(requestData);
    }

    @Override
    public void preload(Context context) {
        // Preload passes the application context, while request passes the caller's context
        // unchanged.
        RequestDispatcher.preload(context.getApplicationContext(), url, params, headers, extras, tags, callback);
    }

    @Override
    public void request(Context context) {
        RequestDispatcher.request(context, url, params, headers, extras, tags, callback);
    }

}
