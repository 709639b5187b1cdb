package com.vivo.mobilead.manager;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.vivo.mobilead.model.VAdConfig;

/**
 * Stand-in for the vivo ad SDK's manager; the real SDK cannot be had here.
 * init always succeeds: the callback's success method runs, posted to the main looper.
 */
public class VivoAdManager {

    private static final VivoAdManager INSTANCE = new VivoAdManager();

    public static VivoAdManager getInstance() {
        return INSTANCE;
    }

    private Application application;

    public void init(Application application, VAdConfig config, final VInitCallback callback) {
        this.application = application;
        Log.d("VivoAdStub", "init mediaId=" + config.getMediaId());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.suceess();
            }
        });
    }

    /** Not an SDK call: the stand-in's splash builds its view from this when given no Activity. */
    public Application getApplication() {
        return application;
    }
}
