/*
 * Gives a fixed path and scale pair a BitmapSource view backed by a BitmapLoader. Construction
 * asks the loader for the pair and registers the handle as a listener. Later reads go through the
 * loader at level 0, which only returns a bitmap that is already decoded. Change notices are
 * passed back to the loader.
 */
package com.obrenix.adengine.bitmap;

import android.graphics.Bitmap;

import com.obrenix.adengine.lk_interfaces.BitmapSource;

public class BitmapHandle implements BitmapListener, BitmapSource {
    BitmapLoader loader;
    String path;
    float scale;

    public BitmapHandle(BitmapLoader loader, String path, float scale) {
        super();
        this.loader = loader;
        this.path = path;
        this.scale = scale;
        // With BitmapManager, level 1 creates the entry and records its size from the image bounds
        // without decoding.
        loader.getBitmap(path, scale, 1);
        this.loader.addListener(path, scale, this);
    }

    @Override
    public void notifyChanged(String path, float scale, boolean loaded) {
        this.loader.notifyChanged(path, scale, loaded);
    }

    @Override
    public Bitmap getBitmap() {
        return this.loader.getBitmap(this.path, this.scale, 0);
    }

    @Override
    public int getWidth() {
        return this.loader.getWidth(this.path, this.scale);
    }

    @Override
    public int getHeight() {
        return this.loader.getHeight(this.path, this.scale);
    }
}
