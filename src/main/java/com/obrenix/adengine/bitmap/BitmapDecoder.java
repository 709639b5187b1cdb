/*
 * Decodes image bytes into bitmaps for a path and scale pair, keeping one ScaledBitmap per pair so
 * that a repeat request can reuse a result that is still live. decode finds or creates the
 * ScaledBitmap for the pair under the decoder's lock. That object then decodes the given bytes,
 * falls back to reading the file, and resizes either by the scale factor or to an exact target
 * size. Results are held only weakly, so a bitmap that was collected or recycled is decoded again
 * on the next call.
 */
package com.obrenix.adengine.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.lang.ref.WeakReference;
import java.util.HashMap;

class BitmapDecoder {
    /**
     * Holds the decode settings for one cache key and a weak reference to its last result; decode
     * is synchronized, so callers for the same key never decode at the same time.
     */
    class ScaledBitmap {
        private WeakReference<Bitmap> bitmapRef;
        private String path;
        private float scale;
        private int targetHeight;
        private int targetWidth;

        ScaledBitmap(String path, float scale, int targetWidth, int targetHeight) {
            super();
            this.path = path;
            this.scale = scale;
            this.targetWidth = targetWidth;
            this.targetHeight = targetHeight;
        }

        public synchronized Bitmap decode(byte[] data) {
            WeakReference<Bitmap> reference = this.bitmapRef;
            if(reference != null) {
                Bitmap cached = reference.get();
                // A recycled bitmap is not reused even while it is still reachable, so recycling
                // it elsewhere forces a fresh decode here.
                if(cached != null && !cached.isRecycled()) {
                    return cached;
                }
            }

            if(data == null) {
                return null;
            }

            Bitmap decoded = BitmapFactory.decodeByteArray(data, 0, data.length);
            // When the given bytes do not decode, the bytes are read from the file at path through
            // a new, separate FileBytesCache.
            if(decoded == null) {
                byte[] fileData = new FileBytesCache().getBytes(this.path);
                decoded = BitmapFactory.decodeByteArray(fileData, 0, fileData.length);
            }

            if(decoded == null) {
                return null;
            }

            Bitmap result;
            // A scale of -1 or a 480x854 target means scaling to the exact target size
            if(this.scale != -1 && (this.targetWidth != 480 || this.targetHeight != 854)) {
                // With scale 1 the decoded bitmap is returned as it is; any other factor goes
                // through a filtered matrix, e.g. 0.5 on a 200x100 image gives 100x50, and the
                // unscaled source is then recycled.
                if(this.scale == 1) {
                    result = decoded;
                }
                else {
                    Matrix matrix = new Matrix();
                    matrix.postScale(this.scale, this.scale);
                    result = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
                    decoded.recycle();
                }
            }
            else if(decoded.getWidth() != this.targetWidth || decoded.getHeight() != this.targetHeight) {
                result = Bitmap.createScaledBitmap(decoded, this.targetWidth, this.targetHeight, true);
                decoded.recycle();
            }
            else {
                result = decoded;
            }

            // The local result still holds a strong reference, so get() cannot return null before
            // the bitmap is handed back.
            this.bitmapRef = new WeakReference<>(result);
            return this.bitmapRef.get();
        }
    }

    /**
     * Maps buildKey(path, scale) to its ScaledBitmap; entries are never removed.
     */
    private HashMap<String, ScaledBitmap> scaledCache;

    BitmapDecoder() {
        super();
        this.scaledCache = new HashMap<>();
    }

    private ScaledBitmap getOrCreate(String path, float scale, int targetWidth, int targetHeight) {
        // The key leaves out the target size, so a later call with other target dimensions reuses
        // the ScaledBitmap made by the first call for that key.
        String key = this.buildKey(path, scale);
        synchronized(this) {
            if(this.scaledCache.get(key) == null) {
                this.scaledCache.put(key, new ScaledBitmap(path, scale, targetWidth, targetHeight));
            }

            return this.scaledCache.get(key);
        }
    }

    public Bitmap decode(String path, float scale, int targetWidth, int targetHeight, byte[] data) {
        return this.getOrCreate(path, scale, targetWidth, targetHeight).decode(data);
    }

    protected String buildKey(String path, float scale) {
        StringBuilder builder = new StringBuilder();
        builder.append(path);
        builder.append("_");
        // The float is appended in its string form, so path "a.png" with scale 0.5 gives the key
        // "a.png_0.5".
        builder.append(scale);
        return builder.toString();
    }
}
