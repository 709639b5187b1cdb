/*
 * Declares four callbacks: one with no arguments, two taking a string, and one taking a path and a
 * float.
 */
package com.garranor.api;

public interface LoadCallback {


    public void onStart();

    void onLoad(String data);

    void onLoadScaled(String path, float data);
    void onRelease(String string);
}
