/*
 * Declares the calls the engine makes into its host app: lifecycle, touch and fling input, event
 * tracking, sound, text and array properties, bitmap creation and ad configuration. SdkWrapper
 * passes an implementation to AdContext when it is built. Many of its signatures match those in
 * TouchListener.
 */
package com.obrenix.adengine.lk_interfaces;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import java.util.Map;

/** Defines the glue interface for the engine to communicate with the app. */
public interface AdApi {
    void resume();

    /**
     * Unlike trackEvent and updateEvent, this event call carries only x and y, with no z value.
     */
    void reportEvent(String url, int x, int y, Map extraInfo);

    void pause();

    void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

    void onTouchUp(MotionEvent e, int x, int y);

    void onTouchDown(MotionEvent e, int x, int y);

    void onTouchMove(MotionEvent e, int x, int y);
    void close();
    void open(String url);
    void setArrayProperty(String name, String[] values);
    void waitFor(long ms);
    void playSound(String name, float volume, boolean loop, boolean restart);
    void setTextProperty(String id, int index, String value);

     void destroy();
     void bindView(View view, Map data);

    BitmapSource createBitmapSource(int width, int height, Bitmap.Config mode);

    BitmapSource createImageSource(String loadPath, float efficiency, int alpha);
    void trackEvent(String url, int x, int y, int z, Map extraInfo);
    void startActivity(Intent intent);

    void updateEvent(String eventId, int x, int y, int z, Map dataMap);
    void updateEventAsync(String eventId, int x, int y, int z, Map dataMap);
    /**
     * Same as the three-argument setTextProperty, plus an extra info map.
     */
    void setTextProperty(String id, int index, String value, Map extraInfo);



    void configureAd(String type, String[] types, String path, String[] paths,
                                  String data, String params, String[] keys, String[] values);

}
