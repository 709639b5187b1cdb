/*
 * Declares the calls made into an implementation: creating or loading a bitmap, each returned as a
 * BitmapSource; close, reset, stop, flush and a timeout; passing on intents, touch and fling
 * input, views and screen names; and several logging, property, tag and report calls that carry
 * strings, integer codes and maps. No method body appears here, so what each call does rests
 * entirely on the implementing class.
 */
package com.garranor.api;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import java.util.Map;

public interface EventSink {

    void close();

    /**
     * Takes the same width, height and config triple that the SizedBitmap constructor takes.
     */
    public BitmapSource createBitmap(int width, int height, Bitmap.Config config);
    /**
     * Takes the same path, scale and level triple that BitmapManager.getBitmap takes.
     */
    public BitmapSource loadBitmap(String path, float scale, int level);

    public void reset();

    public void setTimeout(long timeout);
    public void handleIntent(Intent intent);
    public void onTouchDown(MotionEvent event, int x, int y);
    public void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
    public void trackView(View view, Map data);

    public void trackScreen(String screenName);

    public void updateEntry(String path, float scale, boolean bytes, boolean payload);
    public void logEvent(String destination, int method, int category, int action, Map data);
    public void logCustomEvent(String source, int destination, int method, Map data);

    public void setProperty(String trigger, int enabled, String name);
    public void setTags(String category, String[] label);

    public void reportAll(String path, String[] source, String args, String[] destination, String name, String msg, String[] pattern, String[] to);
    public void flush();
    public void onTouchMove(MotionEvent event, int x, int y);
    public void logTimed(String source, int destination, int method, int category, Map data);
    public void stop();

    public void onTouchUp(MotionEvent event, int x, int y);
    public void logError(String source, int destination, int method, int label, Map data);

}
