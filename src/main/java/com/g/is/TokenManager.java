/*
 * Keeps at most one credential request in flight. Callers register callbacks or ask for a refresh,
 * and fetchToken posts the engine's project and log store to the confme service. saveToken then
 * stores a complete answer, records its times, and hands the credentials once to every waiting
 * callback, emptying the list. The fetching flag and the callback list are shared under the class
 * lock. fetchDone clears the flag on each exit path, so later requests can start a new fetch.
 */
package com.g.is;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import sdk.common.util.SPUtil;

/**
 * Fetches the SLS STS credentials from the config server (the confme service, ReportApi), keeps
 * the server's answer in SharedPreferences d_data / report_sdk_sls_config and hands each new token
 * to the callbacks waiting for it. The answer is JSON with access_key_id, access_key_secret,
 * token, current_time (seconds) and token_expire_time (lifetime in seconds).
 */
public class TokenManager {

    public static String TAG = "TokenManager";

    /**
     * Set from the last complete answer; both stay 0 until one arrives.
     */
    public static long currentTime;
    public static long tokenExpireTime;

    private static final String SP_NAME = "d_data";
    private static final String SP_KEY = "report_sdk_sls_config";

    /**
     * Callbacks waiting for the next token. saveToken calls each one once and then removes it.
     * Guarded by the class lock.
     */
    private static final List<TokenCallback> callbacks = new ArrayList<>();
    /**
     * True while a request is in flight. It is set only in fetchToken and cleared only by
     * fetchDone.
     */
    private static boolean fetching;

    public interface TokenCallback {
        void onTokenUpdated(String keyId, String keySecret, String token);
    }

    /** The callback gets the next token; a fetch starts now unless one is running. */
    public static void registerCallback(TokenCallback callback) {
        synchronized (TokenManager.class) {
            callbacks.add(callback);
        }
        // While another fetch runs, fetchToken returns at once, and the callback stays listed
        // until some fetch saves a complete answer.
        fetchToken();
    }

    /** expireTime in seconds since the epoch. */
    public static boolean isExpired(long expireTime) {
        // Compares whole seconds: with expireTime 1000, a clock of 999999 ms (999 s) is not
        // expired, and 1000000 ms (1000 s) is.
        return System.currentTimeMillis() / 1000 >= expireTime;
    }

    /** Fetches a token once the engine is set up and its cached token is missing or expired. */
    public static void ensureToken() {
        ReportEngine engine = ReportEngine.peekInstance();
        if (engine == null || engine.builder == null) {
            return;
        }
        if (engine.needsTokenRefresh()) {
            fetchToken();
        }
    }

    /** SLS refused the credentials: the cached token is dropped and a new one fetched. */
    public static void notifyUnauthorized() {
        Log.d(TAG, "sls unauthorized, refetch token");
        SPUtil.ensureInitialized();
        // The stored answer is dropped before refetching, so if the new fetch fails, nothing stays
        // stored.
        SPUtil.context.getSharedPreferences(SP_NAME, 0).edit().remove(SP_KEY).apply();
        fetchToken();
    }

    private static void fetchToken() {
        synchronized (TokenManager.class) {
            // The check and the set happen under one lock, so two threads can't both start a
            // request.
            if (fetching) {
                return;
            }
            fetching = true;
        }
        String body = "{}";
        try {
            ReportEngine.ReportConfig config = ReportEngine.getInstance().builder;
            if (config != null) {
                body = new JSONObject()
                        .put("project", ReportEngine.ReportConfig.getProject(config))
                        .put("log_store", ReportEngine.ReportConfig.getLogStoreName(config))
                        .toString();
            }
            ReportApi api = (ReportApi) NetworkClient.getInstance().getService("confme");
            // enqueue returns before the answer arrives, so the flag is cleared in the callbacks
            // rather than after this call.
            api.uploadLog(RequestBody.create(body, MediaType.get("application/json; charset=utf-8")))
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            try {
                                if (response.isSuccessful() && response.body() != null) {
                                    saveToken(response.body().string());
                                } else {
                                    Log.w(TAG, "token fetch failed: " + response.code());
                                }
                            } catch (Exception e) {
                                Log.w(TAG, "token fetch failed", e);
                            } finally {
                                // finally clears the flag even when reading the body or parsing it
                                // throws.
                                fetchDone();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            Log.w(TAG, "token fetch failed", t);
                            fetchDone();
                        }
                    });
        } catch (Exception e) {
            Log.w(TAG, "token fetch failed", e);
            // A throw before enqueue, such as while building the body or getting the service,
            // would otherwise leave fetching true and block every later fetch.
            fetchDone();
        }
    }

    private static synchronized void fetchDone() {
        fetching = false;
    }

    private static void saveToken(String json) throws Exception {
        JSONObject data = new JSONObject(json);
        String keyId = data.optString("access_key_id");
        String keySecret = data.optString("access_key_secret");
        String token = data.optString("token");
        // An answer missing any of the three values is neither stored nor delivered, and the
        // callbacks keep waiting.
        if (TextUtils.isEmpty(keyId) || TextUtils.isEmpty(keySecret) || TextUtils.isEmpty(token)) {
            Log.w(TAG, "token answer lacks credentials");
            return;
        }
        SPUtil.ensureInitialized();
        SharedPreferences sp = SPUtil.context.getSharedPreferences(SP_NAME, 0);
        sp.edit().putString(SP_KEY, json).apply();
        currentTime = data.optLong("current_time");
        tokenExpireTime = data.optLong("token_expire_time");
        List<TokenCallback> waiting;
        synchronized (TokenManager.class) {
            // The list is copied and cleared under the lock, and the callbacks run outside it. A
            // callback that registers again therefore adds to the emptied list for a later token
            // instead of changing the list being looped over.
            waiting = new ArrayList<>(callbacks);
            callbacks.clear();
        }
        for (TokenCallback callback : waiting) {
            callback.onTokenUpdated(keyId, keySecret, token);
        }
    }
}
