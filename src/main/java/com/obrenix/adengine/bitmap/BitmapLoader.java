package com.obrenix.adengine.bitmap;

import android.graphics.Bitmap;

/** What a BitmapHandle asks of its cache; BitmapManager is the one implementation. */
public interface BitmapLoader {
    Bitmap getBitmap(String path, float scale, int level);

    void addListener(String path, float scale, BitmapListener listener);

    void notifyChanged(String path, float scale, boolean loaded);

    int getWidth(String path, float scale);

    int getHeight(String path, float scale);
}
