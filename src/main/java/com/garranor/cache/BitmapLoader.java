package com.garranor.cache;

import android.graphics.Bitmap;

/** What a BitmapHandle asks of its cache; BitmapManager is the one implementation. */
public interface BitmapLoader {
    Bitmap getBitmap(String path, float scale, int level);

    void registerListener(String path, float scale, ChangeListener listener);

    void notifyChange(String path, float scale, boolean newData);

    int getWidth(String path, float scale);

    int getHeight(String path, float scale);
}
