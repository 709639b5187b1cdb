/*
 * Reads whole files into byte arrays and keeps each array by path until clear is called. The
 * cache's lock guards the map, while each FileEntry loads under its own lock. Different files can
 * therefore load at the same time, while concurrent callers of one path read the file only once.
 */
package com.garranor.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

class FileBytesCache {
    HashMap<String, FileEntry> entries;

    FileBytesCache() {
        this.entries = new HashMap<String, FileEntry>();
    }

    public synchronized void clear() {
        entries.clear();
    }

    public byte[] readBytes(String path) {
        FileEntry entry;
        synchronized (this) {
            entry = entries.get(path);
            if (entry == null) {
                entry = new FileEntry(path);
                entries.put(path, entry);
            }
        }
        // Runs outside the cache lock, so clear can run meanwhile; a caller that already has the
        // entry still gets its bytes.
        return entry.load();
    }

    class FileEntry {
        String path;
        byte[] data;

        FileEntry(String path) {
            this.path = path;
        }

        /**
         * A failed read leaves data null, so the next call tries the file again. A missing or
         * unreadable file returns null.
         */
        public synchronized byte[] load() {
            if (this.data != null) {
                return this.data;
            }

            FileInputStream fis = null;
            try {
                File file = new File(path);
                fis = new FileInputStream(file);
                // Sizes the array from the file length. If the file ends early, the loop stops and
                // the unread tail of the array stays zero.
                int len = (int) file.length();
                data = new byte[len];
                int remaining = len;
                int offset = 0;
                // read may return fewer bytes than asked for, so offset and remaining advance
                // until everything is read.
                while (remaining > 0) {
                    int read = fis.read(data, offset, remaining);
                    if (read == -1) {
                        break;
                    }
                    remaining -= read;
                    offset += read;
                }
            } catch (Exception error) {
                data = null;
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                    }
                }
            }

            return this.data;
        }
    }
}
