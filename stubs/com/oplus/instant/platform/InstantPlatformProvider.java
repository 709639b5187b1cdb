package com.oplus.instant.platform;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the instant-app platform, which is another app on a real device. It takes the
 * requests that RequestDispatcher hands it through ContentResolver.call ("preload" or "request"),
 * accepts each one, writes a JSON response (method, url, code 0) at the request's response URI and
 * notifies that URI. Register it under RequestDispatcher.AUTHORITY (in a test:
 * Robolectric.setupContentProvider).
 */
public class InstantPlatformProvider extends ContentProvider {

    private final Map<String, String> responses = new ConcurrentHashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        String responseUri = extras == null ? null : extras.getString("response_uri");
        if (responseUri != null) {
            JSONObject response = new JSONObject();
            try {
                response.put("method", method);
                response.put("url", arg);
                response.put("code", 0);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            responses.put(responseUri, response.toString());
            getContext().getContentResolver().notifyChange(Uri.parse(responseUri), null);
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"response"});
        String response = responses.get(uri.toString());
        if (response != null) {
            cursor.addRow(new Object[]{response});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
