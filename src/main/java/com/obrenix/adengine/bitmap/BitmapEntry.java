/*
 * Holds the per-image state that the loader, its background thread and UI listeners share: the
 * decoded bitmap, its known size and a set of weakly held listeners. Size and bitmap are guarded
 * by the entry's own lock, while the listener set has a separate lock, so notifying listeners does
 * not block reads of the size or bitmap. Width and height start at -1 and are filled in either
 * from bounds before decoding or from the bitmap once it is set.
 */
package com.obrenix.adengine.bitmap;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;

class BitmapEntry {
    private Bitmap bitmap;
    /**
     * Weak references let listeners be collected without unregistering. WeakReference compares by
     * identity, so the set itself never merges two references to one listener.
     */
    private HashSet<WeakReference<BitmapListener>> listeners;
    String path;
    float scale;
    private int width;
    private int height;

    BitmapEntry(String path, float scale) {
        super();
        this.width = -1;
        this.height = -1;
        this.listeners = new HashSet<>();
        this.path = path;
        this.scale = scale;
    }

    public synchronized boolean hasSize() {
        // The size is unknown while either dimension is still -1.
        if(this.width != -1 && this.height != -1) {
            return true;
        }

        return false;
    }

    public synchronized Bitmap getBitmap() {
        return this.bitmap;
    }

    // Drops listeners that have been garbage collected and returns how many remain.
    public int countListeners() {
        synchronized(this.listeners) {
            // Live references are copied out and the set is refilled from them, which prunes
            // cleared references without changing the set during iteration.
            HashSet<WeakReference<BitmapListener>> alive = new HashSet<>();
            Iterator<WeakReference<BitmapListener>> iterator = this.listeners.iterator();
            while(iterator.hasNext()) {
                WeakReference<BitmapListener> reference = iterator.next();
                if(reference.get() != null) {
                    alive.add(reference);
                }
            }

            this.listeners.clear();
            this.listeners.addAll(alive);
            return this.listeners.size();
        }
    }

    public synchronized void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public synchronized void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A null bitmap clears the field but keeps the last known size.
        if(bitmap != null) {
            this.width = bitmap.getWidth();
            this.height = bitmap.getHeight();
        }
    }

    public void addListener(BitmapListener listener) {
        synchronized(this.listeners) {
            Iterator<WeakReference<BitmapListener>> iterator = this.listeners.iterator();
            while(true) {
                if(!iterator.hasNext()) {
                    break;
                }

                WeakReference<BitmapListener> reference = iterator.next();
                // The listener is compared by identity with each referent, so adding the same
                // listener twice stores it once.
                if(reference.get() == listener) {
                    return;
                }
            }

            this.listeners.add(new WeakReference<>(listener));
        }
    }

    public void notifyListeners(boolean loaded) {
        synchronized(this.listeners) {
            Iterator<WeakReference<BitmapListener>> iterator = this.listeners.iterator();
            while(iterator.hasNext()) {
                WeakReference<BitmapListener> reference = iterator.next();
                BitmapListener listener = reference.get();
                // Cleared references are skipped here but are removed only by countListeners.
                if(listener != null) {
                    listener.notifyChanged(this.path, this.scale, loaded);
                }
            }
        }
    }

    /**
     * Recycling frees the pixels and clears the field but leaves the size, so getWidth and
     * getHeight still report it afterwards.
     */
    public synchronized void recycle() {
        if(this.bitmap == null) {
            return;
        }

        this.bitmap.recycle();
        this.bitmap = null;
    }

    public synchronized int getWidth() {
        return this.width;
    }

    public synchronized int getHeight() {
        return this.height;
    }
}
