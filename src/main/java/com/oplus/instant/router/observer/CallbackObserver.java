/*
 * Waits for a change notification on one URI, then passes the stored params and the response
 * queried for that URI to the callback, and unregisters itself. All instances receive
 * notifications on one shared background handler thread, which is created on first use and
 * recreated if it has stopped, under a static lock. The one-argument onChange forwards to the
 * two-argument form with the stored URI, or only unregisters when no URI was given.
 */
package com.oplus.instant.router.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.oplus.instant.router.callback.Callback;
import com.oplus.instant.router.util.RequestDispatcher;

import java.util.Map;

/**
 * @描述 回调监听器
 */
public class CallbackObserver extends ContentObserver {

    private static HandlerThread handlerThread;
    private static Handler handler;
    private Uri uri;
    private Context context;
    private Callback callback;
    private Map<String, Object> params;
    private final static Object lock = new Object();

    public CallbackObserver(Context context, Map<String, Object> params, Callback callback, Uri uri) {
        super(getHandler());
        this.context = context;
        this.params = params;
        this.callback = callback;
        this.uri = uri;
    }

    /**
     * The lock keeps observers built at the same time from starting two threads. If getLooper
     * returns null, the fallback Handler binds to the calling thread's looper instead.
     */
    protected static Handler getHandler(){
        synchronized (lock){
            if(handlerThread == null || !handlerThread.isAlive()){
                handlerThread = new HandlerThread("instant_callback");
                handlerThread.start();
                Looper looper = handlerThread.getLooper();
                handler = looper != null ? new Handler(looper) : new Handler();
            }
            return handler;
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        if(uri != null){
            onChange(selfChange, uri);
        } else {
            if(context != null){
                context.getContentResolver().unregisterContentObserver(this);
            }
        }
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // Notifications for any other URI are ignored, and the observer stays registered until its
        // own URI changes.
        if(this.uri != null && this.uri.equals(uri) && context != null){
            if(callback != null){
                callback.onResponse(params, RequestDispatcher.queryResponse(context, uri));
            }
            // Unregistering happens even when the callback is null, so each observer handles at
            // most one matching change.
            context.getContentResolver().unregisterContentObserver(this);
        }
    }

}
