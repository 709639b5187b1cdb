/*
 * Callback for a change to the bitmap of one path and scale pair; loaded is true when the bitmap
 * appeared and false when it was recycled.
 */
package com.obrenix.adengine.bitmap;

interface BitmapListener {
    void notifyChanged(String path, float scale, boolean loaded);
}
