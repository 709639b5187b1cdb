/*
 * Reads whole files into memory once per path and keeps the bytes until clear. getBytes finds or
 * creates the CachedFile under the cache lock, then reads outside that lock. Reads of different
 * files can therefore run in parallel, while each CachedFile serializes reads of its own path. A
 * failed read leaves no data, so the next call for that path tries the file again.
 */
package com.obrenix.adengine.bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

class FileBytesCache {
    class CachedFile {
        byte[] data;
        String path;

        CachedFile(String path) {
            super();
            this.path = path;
        }

        public synchronized byte[] loadBytes() {
            if(this.data != null) {
                return this.data;
            }

            FileInputStream stream = null;
            try {
                File file = new File(this.path);
                stream = new FileInputStream(file);
                // The array is sized from File.length before reading; a read that ends early stops
                // at end of stream and leaves the rest of the array zero.
                int length = ((int)file.length());
                this.data = new byte[length];
                int offset = 0;
                while(offset < length) {
                    int read = stream.read(this.data, offset, length - offset);
                    if(read == -1) {
                        break;
                    }

                    offset += read;
                }
            }
            catch(Exception e) {
                // Any failure discards partial data and returns null.
                this.data = null;
            }
            finally {
                if(stream != null) {
                    try {
                        stream.close();
                    }
                    catch(IOException e) {
                    }
                }
            }

            return this.data;
        }
    }

    HashMap<String, CachedFile> cache;

    FileBytesCache() {
        super();
        this.cache = new HashMap<>();
    }

    public synchronized void clear() {
        // Cached bytes are dropped here, but arrays already returned to callers stay valid.
        this.cache.clear();
    }

    public byte[] getBytes(String path) {
        CachedFile cachedFile;
        synchronized(this) {
            cachedFile = this.cache.get(path);
            if(cachedFile == null) {
                cachedFile = new CachedFile(path);
                this.cache.put(path, cachedFile);
            }
        }

        return cachedFile.loadBytes();
    }
}
