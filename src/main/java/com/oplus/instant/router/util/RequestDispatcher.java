/*
 * Sends preload or request calls to the instant platform's provider through ContentResolver.call,
 * packing the four string maps as nested Bundles. When a callback is given, dispatch makes a
 * unique response URI and registers a CallbackObserver on it before the call. It then passes that
 * URI in the bundle; the observer carries the request as a map for the callback. queryResponse
 * reads the answer as the first column of the first row.
 */
package com.oplus.instant.router.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.oplus.instant.router.callback.Callback;
import com.oplus.instant.router.observer.CallbackObserver;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Hands requests to the instant-app platform through its ContentProvider. When the request has a
 * callback, the platform is given a response URI; the platform writes its response there and
 * notifies the change, and a {@link CallbackObserver} reads it with {@link #queryResponse}.
 */
public class RequestDispatcher {

    private static final String TAG = "RequestDispatcher";
    public static final String AUTHORITY = "com.oplus.instant.platform";
    /**
     * This URI is both the call target and the base of every response URI.
     */
    public static final Uri PLATFORM_URI = Uri.parse("content://" + AUTHORITY);
    /**
     * The bundle key under which the platform finds where to write its response.
     */
    public static final String KEY_RESPONSE_URI = "response_uri";

    public static void preload(Context context, String url, Map<String, String> params, Map<String, String> headers,
                               Map<String, String> extras, Map<String, String> tags, Callback callback) {
        // preload and request differ only in the method name passed to call.
        dispatch(context, "preload", url, params, headers, extras, tags, callback);
    }

    public static void request(Context context, String url, Map<String, String> params, Map<String, String> headers,
                               Map<String, String> extras, Map<String, String> tags, Callback callback) {
        dispatch(context, "request", url, params, headers, extras, tags, callback);
    }

    private static void dispatch(Context context, String method, String url, Map<String, String> params,
                                 Map<String, String> headers, Map<String, String> extras,
                                 Map<String, String> tags, Callback callback) {
        ContentResolver resolver = context.getContentResolver();
        Bundle bundle = new Bundle();
        // toBundle turns a null map into an empty Bundle, so all four keys are always present.
        bundle.putBundle("params", toBundle(params));
        bundle.putBundle("headers", toBundle(headers));
        bundle.putBundle("extras", toBundle(extras));
        bundle.putBundle("tags", toBundle(tags));
        CallbackObserver observer = null;
        if (callback != null) {
            // Appends "response" and a random UUID as path segments, giving each request its own
            // URI. Observers of concurrent requests therefore see only their own responses.
            Uri responseUri = PLATFORM_URI.buildUpon().appendPath("response")
                    .appendPath(UUID.randomUUID().toString()).build();
            // The map holds the caller's own maps, not copies, so later changes to them show up in
            // the callback's params.
            Map<String, Object> request = new HashMap<>();
            request.put("url", url);
            request.put("params", params);
            request.put("headers", headers);
            request.put("extras", extras);
            request.put("tags", tags);
            observer = new CallbackObserver(context, request, callback, responseUri);
            // Registered before the call, so a response written during the call is not missed.
            // false watches only this exact URI, not its descendants.
            resolver.registerContentObserver(responseUri, false, observer);
            bundle.putString(KEY_RESPONSE_URI, responseUri.toString());
        }
        try {
            // The url goes as the call's arg string, and the maps go in the extras Bundle.
            resolver.call(PLATFORM_URI, method, url, bundle);
        } catch (RuntimeException e) {
            // No platform on the device: nothing will ever answer.
            LogUtil.error(TAG, e);
            if (observer != null) {
                // Unregistering keeps the observer from staying registered on a URI nothing will
                // write.
                resolver.unregisterContentObserver(observer);
            }
        }
    }

    public static String queryResponse(Context context, Uri uri) {
        // try-with-resources closes the cursor even when reading fails. A null cursor, an empty
        // result or a provider error all give null.
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row's first column is read; any other rows are ignored.
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            LogUtil.error(TAG, e);
        }
        return null;
    }

    private static Bundle toBundle(Map<String, String> map) {
        Bundle bundle = new Bundle();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // Values stay strings, null values included.
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        return bundle;
    }
}
