/*
 * Presents one path and scale pair from a BitmapLoader as a BitmapSource. It asks the loader for
 * the bitmap and size on each call instead of holding them. It also registers itself as the pair's
 * listener and forwards every change to notifyChange on the loader.
 */
package com.garranor.cache;

import android.graphics.Bitmap;

import com.garranor.api.BitmapSource;

public class BitmapHandle implements BitmapSource, ChangeListener {

    BitmapLoader manager;

    String path;

    float scale;

    public BitmapHandle(BitmapLoader manager, String path, float scale) {
        this.manager = manager;
        this.path = path;
        this.scale = scale;
        // Requests level 1 before registering. With BitmapManager's defaults, level 1 matches none
        // of the load branches, so the call creates the entry and reads its bounds if the size is
        // unknown, but loads no pixels.
        manager.getBitmap(path, scale, 1);
        this.manager.registerListener(path, scale, this);
    }

    @Override
    public void onChange(String path, float scale, boolean newData) {
        manager.notifyChange(path, scale, newData);
    }

    @Override
    public Bitmap getBitmap() {
        // With BitmapManager's defaults, level NONE starts no load, so this returns null until
        // some other request has loaded the pair.
        return manager.getBitmap(path, scale, BitmapManager.LOADLEVEL_NONE);
    }

    @Override
    public int getWidth() {
        return manager.getWidth(path, scale);
    }

    @Override
    public int getHeight() {
        return manager.getHeight(path, scale);
    }
}
