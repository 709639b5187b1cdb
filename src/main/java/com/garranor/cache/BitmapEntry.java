/*
 * Holds the bitmap for one path and scale pair, its known size, and the listeners to tell about
 * changes. The size is -1 by -1 until setSize or setBitmap fills it in. It stays after recycle, so
 * a recycled entry still reports its dimensions. The entry's own lock guards the bitmap and size,
 * and the listener set's lock guards the listeners, so notifyListeners never takes the entry lock.
 */
package com.garranor.cache;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;
import java.util.HashSet;

class BitmapEntry {
    String path;
    float scale;
    private Bitmap bitmap;
    private int width = -1;
    private int height = -1;
    /**
     * Listeners are held weakly, so a listener nothing else references drops out; countListeners
     * removes the cleared references.
     */
    private HashSet<WeakReference<ChangeListener>> listeners;

    BitmapEntry(String path, float scale) {
        this.listeners = new HashSet<WeakReference<ChangeListener>>();
        this.path = path;
        this.scale = scale;
    }

    public synchronized boolean hasSize() {
        return width != -1 && height != -1;
    }

    public synchronized Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Rebuilds the set from the references whose target is still alive and returns that count.
     * BitmapManager skips notifying when the count is zero.
     */
    public int countListeners() {
        synchronized (listeners) {
            HashSet<WeakReference<ChangeListener>> toKeep = new HashSet<WeakReference<ChangeListener>>();
            for (WeakReference<ChangeListener> ref : listeners) {
                if (ref.get() != null) {
                    toKeep.add(ref);
                }
            }
            listeners.clear();
            listeners.addAll(toKeep);
            return listeners.size();
        }
    }

    public synchronized void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * A null bitmap leaves the last known size in place.
     */
    public synchronized void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;

        if (bitmap != null) {
            this.width = bitmap.getWidth();
            this.height = bitmap.getHeight();
        }
    }

    /**
     * Compares by identity, so the same object is added only once. Cleared references are not
     * removed here.
     */
    public void addListener(ChangeListener listener) {
        synchronized (listeners) {
            // Check if this listener is already in listeners
            for (WeakReference<ChangeListener> wr : listeners) {
                ChangeListener obj = wr.get();
                if (obj == listener) {
                    return;
                }
            }

            listeners.add(new WeakReference<ChangeListener>(listener));
        }
    }

    /**
     * Calls each live listener in turn on the caller's thread, holding the set's lock for the
     * whole loop.
     */
    public void notifyListeners(boolean newData) {
        synchronized (listeners) {
            for (WeakReference<ChangeListener> wr : listeners) {
                ChangeListener listener = wr.get();
                if (listener != null) {
                    listener.onChange(path, scale, newData);
                }
            }
        }
    }

    /**
     * Frees the pixels and drops the reference but keeps width and height. Does nothing when there
     * is no bitmap.
     */
    public synchronized void recycle() {
        if (bitmap == null) {
            return;
        }

        bitmap.recycle();
        bitmap = null;
    }

    public synchronized int getWidth() {
        return width;
    }

    public synchronized int getHeight() {
        return height;
    }

}
