/*
 * Decodes image bytes into bitmaps and scales them, keeping one DecodedBitmap per path and scale
 * key. Each DecodedBitmap keeps the screen size given on its first request and holds its last
 * result only through a weak reference. It hands back the same bitmap while something else still
 * holds it, and decodes again once that bitmap is collected or recycled. BitmapManager calls
 * decode with bytes from its FileBytesCache.
 */
package com.garranor.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.lang.ref.WeakReference;
import java.util.HashMap;

class BitmapDecoder {
    private HashMap<String, DecodedBitmap> cache;

    BitmapDecoder() {
        this.cache = new HashMap<String, DecodedBitmap>();
    }

    /**
     * Creates the DecodedBitmap under the decoder's lock, so two threads asking for one key share
     * a single instance. The width and height of the first call stick for that key, even if later
     * calls pass other sizes.
     */
    private DecodedBitmap getOrCreate(String path, float scale, int width, int height) {
        String key = keyFor(path, scale);
        synchronized (this) {
            if (cache.get(key) == null) {
                cache.put(key, new DecodedBitmap(path, scale, width, height));
            }
            return cache.get(key);
        }
    }

    public Bitmap decode(String path, float scale, int screenWidth, int screenHeight, byte[] data) {
        return getOrCreate(path, scale, screenWidth, screenHeight).decode(data);
    }

    /**
     * Joins path and scale with an underscore: "a.png" with 0.5 gives "a.png_0.5", the same form
     * BitmapManager uses for its keys.
     */
    protected String keyFor(String path, float scale) {
        return path + "_" + scale;
    }

    class DecodedBitmap {
        private int width;
        private int height;
        private float scale;
        private String path;
        private WeakReference<Bitmap> ref;

        DecodedBitmap(String path, float scale, int screenWidth, int screenHeight) {
            this.width = screenWidth;
            this.height = screenHeight;
            this.path = path;
            this.scale = scale;
        }

        /**
         * Synchronized per key, so concurrent callers of one key wait, then get the bitmap the
         * first caller decoded, as long as it is still alive and not recycled.
         */
        public synchronized Bitmap decode(byte[] data) {
            if (ref != null) {
                Bitmap b = ref.get();
                if (b == null || b.isRecycled()) {
                } else {
                    return b;
                }
            }

            if (data == null) {
                return null;
            }
            // decodeByteArray returns null when the bytes cannot be decoded, which leads to the
            // retry below.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

            // attempt to read from file again (without cache of course)
            if (bitmap == null) {
                FileBytesCache localCache = new FileBytesCache();
                data = localCache.readBytes(path);
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            }

            if (bitmap == null) {
                return null;
            }

            // Check if we need to scale the image
            Bitmap targetBitmap = bitmap;
            // BitmapManager passes a 0 by 0 screen size for every scale other than -1, so such
            // requests take this branch. Scale 0.5 turns a 200x100 image into 100x50, and scale
            // 1.0 keeps the decoded bitmap as it is. Scale -1, or a stored 480x854 size, goes to
            // the else branch.
            if (scale != -1 && (width != 480 || height != 854)) {
                if (scale != 1.0f) {
                    Matrix matrix = new Matrix();
                    matrix.postScale(this.scale, this.scale);
                    targetBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    // The source is recycled only after a separate scaled copy exists.
                    bitmap.recycle();
                }
            } else if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
                // Stretches to the stored size: scale -1 with a 720x1280 screen turns a 480x854
                // image into 720x1280. A bitmap already at that size is returned unchanged.
                targetBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                bitmap.recycle();
            }

            // Only a weak reference is kept, so the caller must hold the bitmap for later calls to
            // reuse it; BitmapEntry.setBitmap holds it.
            ref = new WeakReference<Bitmap>(targetBitmap);
            return ref.get();
        }
    }
}
