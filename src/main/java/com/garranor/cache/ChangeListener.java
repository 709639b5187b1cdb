/*
 * Receives a pair's path and scale, with a flag that BitmapManager sets true after storing a
 * bitmap and false after recycling one.
 */
package com.garranor.cache;

interface ChangeListener {
    void onChange(String path, float scale, boolean newData);
}
