package com.obrenix.adengine.lk_interfaces;

import android.graphics.Bitmap;

/** Provides access to a generated Bitmap. */
public interface BitmapSource {
    /**
     * Returns the width of the bitmap, matching getHeight.
     */
    public int getWidth();

    /** Returns the height of the bitmap. */
    public int getHeight();

    /** Returns the Bitmap. */
    public Bitmap getBitmap();
}
