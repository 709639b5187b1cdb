/*
 * Declares handlers for clicks, link opens, touch input and event tracking;
 * SdkWrapper.getViewWithListener passes one to AdContext together with a view name. Every method
 * except onClick shares its signature with AdApi.
 */
package com.obrenix.adengine.lk_interfaces;

import android.view.MotionEvent;
import android.view.View;

import java.util.Map;

/** Provides an event handler for touches and clicks. */
public interface    TouchListener {
    /** Reports a click. */
    public void onClick();

    /** Opens a link. */
    public void open(String link);

    public void trackEvent(String url, int x, int y, int z, Map extraInfo);
    public void reportEvent(String url, int x, int y, Map extraInfo);
    public void updateEvent(String eventId, int x, int y, int z, Map extraInfo);

    public void updateEventAsync(String eventId, int x, int y, int z, Map extraInfo);

    void bindView(View view, Map dataMap);

    public void pause();


    /**
     * Unlike AdApi, there is no touch-up handler here.
     */
    void onTouchDown(MotionEvent e, int x, int y);

    void onTouchMove(MotionEvent e, int x, int y);

    void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

    void setTextProperty(String id, int index, String value);

    void setTextProperty(String id, int index, String value, Map extraInfo);
}
