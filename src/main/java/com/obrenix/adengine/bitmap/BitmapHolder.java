/*
 * Owns a blank bitmap of a fixed size and config, created on construction and exposed through
 * BitmapSource. recycle frees the pixels and clears the field, and createBitmap makes a new bitmap
 * only when none is held. The pair can therefore release and restore memory while width and height
 * stay fixed.
 */
package com.obrenix.adengine.bitmap;

import android.graphics.Bitmap;

import com.obrenix.adengine.lk_interfaces.BitmapSource;

public class BitmapHolder implements BitmapSource {
    public Bitmap bitmap;
    public Bitmap.Config config;
    public int height;
    public int width;

    public BitmapHolder(int width, int height, Bitmap.Config config) {
        super();
        this.width = width;
        this.height = height;
        this.config = config;
        this.createBitmap();
    }

    public synchronized void recycle() {
        if(this.bitmap != null) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
    }

    public synchronized void createBitmap() {
        if(this.bitmap != null) {
            return;
        }

        this.bitmap = Bitmap.createBitmap(this.width, this.height, this.config);
    }

    @Override
    public synchronized Bitmap getBitmap() {
        return this.bitmap;
    }

    @Override
    public synchronized int getWidth() {
        return this.width;
    }

    @Override
    public synchronized int getHeight() {
        return this.height;
    }
}
