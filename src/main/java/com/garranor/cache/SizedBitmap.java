/*
 * Owns a blank bitmap of a fixed width, height and config, created at construction. recycle frees
 * it and create builds a new one from the stored fields, so the two can alternate. Width and
 * height keep reporting the requested size even while no bitmap exists.
 */
package com.garranor.cache;

import android.graphics.Bitmap;

import com.garranor.api.BitmapSource;

public class SizedBitmap implements BitmapSource {

    public Bitmap bitmap;
    public int width;
    public int height;

    public Bitmap.Config config;

    public SizedBitmap(int width, int height, Bitmap.Config cfg) {
        this.width = width;
        this.height = height;
        this.config = cfg;

        create();
    }

    public synchronized void recycle() {
        if (this.bitmap != null) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
    }

    /**
     * Does nothing while a bitmap exists, so a second create does not replace it.
     */
    public synchronized void create() {
        if (bitmap != null) {
            return;
        }

        this.bitmap = Bitmap.createBitmap(width, height, config);
    }

    @Override
    public synchronized Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public synchronized int getWidth() {
        return width;
    }

    @Override
    public synchronized int getHeight() {
        return height;
    }
}
