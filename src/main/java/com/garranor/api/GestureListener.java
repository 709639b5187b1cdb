/*
 * Declares callbacks for events, errors, timed and custom events, properties, views, screens,
 * touch input, flush and reset. Its touch and fling methods take the same arguments as the ones in
 * EventSink, and onViewEvent takes the same view and map that trackView takes.
 */
package com.garranor.api;

import android.view.MotionEvent;
import android.view.View;

import java.util.Map;

public interface GestureListener {

    void onEvent(String string, int category, int action, int label, Map data);


    void onViewEvent(View view, Map data);
    void onTouchDown(MotionEvent event, int x, int y);
    void onTouchMove(MotionEvent event, int x, int y);
    void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

    void onScreen(String screenName);

    void onError(String string, int category, int action, int label, Map data);
    void onTimed(String string, int category, int action, int label, Map data);

    void onProperty(String string, int category, String data);

    void onCustomEvent(String string, int category,int action,  Map data);

    void onFlush();
    void onReset();
}
