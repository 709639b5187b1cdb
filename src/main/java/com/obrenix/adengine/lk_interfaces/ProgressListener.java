package com.obrenix.adengine.lk_interfaces;

/** Provides a listener that is notified about loading progress. */
public interface ProgressListener {
    /** Called at the beginning of loading. */
    public void onStart();

    /** Reports text information about a loaded resource. */
    public void onLoad(String text);

    /** Reports progress. */
    public void onProgress(String text, float fraction);

    /** Reports an error during loading. */
    public void onError(String text);
}
