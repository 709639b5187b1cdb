/*
 * Exposes a bitmap with its width and height, extending the same-named interface from another
 * package.
 */
package com.garranor.api;

import android.graphics.Bitmap;

public interface BitmapSource extends com.obrenix.adengine.lk_interfaces.BitmapSource {

    int getWidth();

    public Bitmap getBitmap();

    public int getHeight();

}
