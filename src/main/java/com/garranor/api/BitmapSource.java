package com.garranor.api;

import android.graphics.Bitmap;

/**
 * Supplies a bitmap together with its width and height.
 */
public interface BitmapSource {

    int getWidth();

    public Bitmap getBitmap();

    public int getHeight();

}
