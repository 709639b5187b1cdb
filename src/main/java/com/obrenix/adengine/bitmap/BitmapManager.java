/*
 * Loads, caches and releases bitmaps keyed by path and scale, acting as the BitmapLoader behind
 * BitmapHandle. getBitmap resolves a request level, creates the BitmapEntry for the key and
 * records its expected size. It then either queues work on a background HandlerThread or decodes
 * at once through the shared FileBytesCache and BitmapDecoder. Decodes store the bitmap on the
 * entry and post a notice to the main looper, where the entry's live listeners are told;
 * clearCache recycles tracked bitmaps and posts the opposite notice. The manager's lock guards its
 * maps and settings, while entries, the decoder and the file cache each use their own locks.
 */
package com.obrenix.adengine.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

public class BitmapManager implements BitmapLoader {
    class CleanupHandler extends Handler {
        public void dispatchClear(boolean clear) {
            throw null;
        }
    }

    /**
     * Runs on the loader thread and takes one message per queued entry: what 0 reads the file
     * bytes and what 1 decodes the bitmap.
     */
    class LoadHandler extends Handler {
        /**
         * cancelled and waiting are set from callers' threads and read on the loader thread, which
         * is why they are volatile.
         */
        public volatile boolean cancelled;
        private volatile long pauseDelay;
        public volatile boolean waiting;

        public LoadHandler(Looper looper) {
            super(looper);
            this.waiting = false;
            this.cancelled = false;
        }

        @Override
        public void handleMessage(Message message) {
            if(this.cancelled) {
                return;
            }

            boolean bytesOnly = true;
            // A pause set by pauseFor delays only the next message handled. It waits up to
            // pauseDelay ms, or until wakeUp or setCancelled calls notify, and then clears the
            // flag. A delay of 0 waits until woken, because Object.wait(0) has no timeout.
            synchronized(this) {
                if(this.waiting) {
                    try {
                        this.wait(this.pauseDelay);
                    }
                    catch(InterruptedException e) {
                    }

                    this.waiting = false;
                }
            }

            // Cancellation is checked again because setCancelled also wakes a paused wait.
            if(this.cancelled) {
                return;
            }

            BitmapEntry entry = ((BitmapEntry)message.obj);
            // An entry that is already decoded, e.g. by a level 4 request while this message was
            // queued, needs no work.
            if(entry.getBitmap() != null) {
                return;
            }

            // what == 0 only warms the file cache, anything else decodes the bitmap
            if(message.what != 0) {
                bytesOnly = false;
            }

            if(bytesOnly) {
                // The bytes are only stored in fileCache, so a later decode reads them from memory
                // instead of disk.
                BitmapManager.this.fileCache.getBytes(entry.path);
            }
            else {
                Bitmap bitmap = BitmapManager.this.decodeBitmap(entry.path, entry.scale);
                if(bitmap == null) {
                    return;
                }

                // A bitmap decoded after cancellation is recycled instead of stored, so a stopped
                // handler leaves entries unchanged.
                if(this.cancelled) {
                    bitmap.recycle();
                    return;
                }

                entry.setBitmap(bitmap);
                BitmapManager.this.postNotify(entry.path, entry.scale, true);
            }
        }

        public synchronized void wakeUp() {
            this.waiting = false;
            this.notify();
        }

        public synchronized void pauseFor(long delay) {
            this.waiting = true;
            this.pauseDelay = delay;
        }

        /**
         * removeMessages(0) drops only queued byte reads; queued decodes stay queued but return at
         * the first cancelled check.
         */
        public synchronized void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
            this.wakeUp();
            this.removeMessages(0);
        }
    }

    class MainHandler extends Handler {
    }

    /**
     * All entries by buildKey(path, scale); they are created on demand and kept until destroy.
     */
    HashMap<String, BitmapEntry> entries;
    FileBytesCache fileCache;
    BitmapDecoder decoder;
    Handler mainHandler;
    /**
     * Starts at -1, so the first getBitmap call gets request 0; the count is compared with
     * preloadCount.
     */
    private int requestCounter;
    private HandlerThread loaderThread;
    private int preloadCount;
    private CleanupHandler recycleHandler;
    private float scaleX;
    private float scaleY;
    private int screenWidth;
    private int screenHeight;
    /**
     * Bounds on requested levels: with cap 4 and floor 0, every level from 0 to 4 is used
     * unchanged.
     */
    private int levelCap;
    private int levelFloor;
    private boolean preloading;
    /**
     * Entries with a recorded size, in insertion order, for clearCache; entrySizes holds the
     * estimated bytes at 4 per pixel, and its keys keep an entry from being added twice.
     */
    private ArrayList<BitmapEntry> entryList;
    private HashMap<BitmapEntry, Long> entrySizes;
    private long memoryBudget;
    private CleanupHandler clearHandler;
    private LoadHandler loadHandler;
    private MainHandler uiHandler;
    private boolean loadingEnabled;
    private boolean destroyed;

    public BitmapManager() {
        super();
        this.entries = new HashMap<>();
        this.fileCache = new FileBytesCache();
        this.decoder = new BitmapDecoder();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.preloadCount = 1;
        this.scaleX = 1f;
        this.scaleY = 1f;
        this.entryList = new ArrayList<>();
        this.entrySizes = new HashMap<>();
        this.memoryBudget = 0;
        this.screenWidth = -1;
        this.screenHeight = -1;
        this.levelCap = 4;
        this.levelFloor = 0;
        this.preloading = false;
        this.requestCounter = -1;
        this.destroyed = false;
        this.loadingEnabled = true;
        this.startLoaderThread();
    }

    private synchronized void notifyClear() {
        if(this.clearHandler == null) {
            return;
        }

        this.clearHandler.dispatchClear(true);
    }

    private synchronized void cancelLoads() {
        if(this.uiHandler == null) {
            return;
        }

        this.uiHandler.removeMessages(0);
    }

    private void startLoaderThread() {
        // The thread starts at construction; its Looper backs the LoadHandler that enqueueLoad or
        // setLoadDelay create lazily.
        this.loaderThread = new HandlerThread("BitmapManager", -1);
        this.loaderThread.start();
    }

    private BitmapFactory.Options readBounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /**
     * With create false this is a plain lookup that may return null; with create true a missing
     * entry is made and stored under its key.
     */
    private synchronized BitmapEntry obtainEntry(String path, float scale, boolean create) {
        String key = this.buildKey(path, scale);
        BitmapEntry entry = this.entries.get(key);
        if(create) {
            if(entry == null) {
                entry = new BitmapEntry(path, scale);
                this.entries.put(key, entry);
                return entry;
            }

            return entry;
        }

        return entry;
    }

    private synchronized void enqueueLoad(BitmapEntry entry, boolean bytesOnly) {
        // The handler is created even while loading is disabled, so setLoadDelay and resumeLoading
        // can reach it later.
        if(this.loadHandler == null) {
            this.loadHandler = new LoadHandler(this.loaderThread.getLooper());
        }

        if(!this.loadingEnabled) {
            return;
        }

        int what = bytesOnly ? 0 : 1;
        // The same entry is not queued twice for the same kind of work.
        if(this.loadHandler.hasMessages(what, entry)) {
            return;
        }

        Message message = this.loadHandler.obtainMessage(what, entry);
        this.loadHandler.sendMessage(message);
    }

    private synchronized void notifyRecycle() {
        if(this.recycleHandler == null) {
            return;
        }

        this.recycleHandler.dispatchClear(true);
    }

    /**
     * Listener notices reach entries only through this post to the main looper; after destroy
     * nothing is posted.
     */
    private void postNotify(String path, float scale, boolean loaded) {
        if(this.destroyed) {
            return;
        }

        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BitmapManager.this.notifyListeners(path, scale, loaded);
            }
        });
    }

    private Bitmap decodeBitmap(String path, float scale) {
        int width;
        int height;
        // Scale -1 means fitting to the screen size from setScreenSize; otherwise the target is
        // 0x0 and the decoder uses only the scale factor.
        if(scale == -1) {
            synchronized(this) {
                width = this.screenWidth;
                height = this.screenHeight;
            }
        }
        else {
            width = 0;
            height = 0;
        }

        Bitmap bitmap = null;
        try {
            // Read once into a local because destroy sets the field to null.
            BitmapDecoder currentDecoder = this.decoder;
            if(currentDecoder != null) {
                bitmap = currentDecoder.decode(path, scale, width, height, this.fileCache.getBytes(path));
            }
        }
        catch(Throwable e) {
        }

        return bitmap;
    }

    private void notifyListeners(String path, float scale, boolean loaded) {
        if(this.destroyed) {
            return;
        }

        BitmapEntry entry = this.obtainEntry(path, scale, false);
        if(entry == null) {
            return;
        }

        // countListeners also prunes collected listeners before the entry is notified.
        if(entry.countListeners() == 0) {
            return;
        }

        entry.notifyListeners(loaded);
    }

    public synchronized void resumeLoading() {
        if(this.loadHandler == null) {
            return;
        }

        this.loadHandler.wakeUp();
    }

    // level: 0 = cached only, 2 = prefetch file bytes, 3 = decode in background, 4 = decode now
    public Bitmap getBitmap(String path, float scale, int level) {
        int effectiveLevel;
        // Levels above levelCap become levelCap, and levels below levelFloor become levelFloor:
        // with cap 4 and floor 0, level 7 becomes 4, level 2 stays 2 and level -1 becomes 0.
        synchronized(this) {
            int request = ++this.requestCounter;
            effectiveLevel = this.levelCap;
            if(level <= effectiveLevel) {
                effectiveLevel = this.levelFloor;
                if(level >= effectiveLevel) {
                    effectiveLevel = level;
                }
            }

            // While preloading is set, the first preloadCount requests are decoded immediately
            // whatever their level.
            if((this.preloading) && request < this.preloadCount) {
                effectiveLevel = 4;
            }
        }

        BitmapEntry entry = this.obtainEntry(path, scale, true);
        Bitmap bitmap = entry.getBitmap();
        // A cached bitmap, or level 0, returns right away without touching the file.
        if(bitmap == null && effectiveLevel != 0) {
            try {
                // For levels other than 0 and 4 the expected size is recorded once from the image
                // bounds, so getWidth and getHeight work before decoding; level 4 takes its size
                // from the decoded bitmap instead.
                if(effectiveLevel != 4 && !entry.hasSize()) {
                    BitmapFactory.Options options = this.readBounds(path);
                    if(scale == -1) {
                        int width;
                        int height;
                        synchronized(this) {
                            width = this.screenWidth;
                            height = this.screenHeight;
                        }
                        entry.setSize(width, height);
                    }
                    else {
                        // Rounded to the nearest pixel: a 301x201 image at scale 0.5 is recorded
                        // as 151x101.
                        entry.setSize((int)(options.outWidth * scale + 0.5f), (int)(options.outHeight * scale + 0.5f));
                    }

                    int pixels = entry.getWidth() * entry.getHeight();
                    synchronized(this) {
                        if(!this.entrySizes.containsKey(entry)) {
                            // The estimate is 4 bytes per pixel, so 151x101 gives 61,004 bytes.
                            this.entrySizes.put(entry, pixels * 4L);
                            this.entryList.add(entry);
                        }
                    }
                }
            }
            catch(Exception e) {
            }

            try {
                // Level 2 queues a byte read and level 3 a background decode; the call then
                // returns whatever the entry holds, normally null.
                if(effectiveLevel == 2) {
                    this.enqueueLoad(entry, true);
                }
                else if(effectiveLevel == 3) {
                    this.enqueueLoad(entry, false);
                }
            }
            catch(Exception e) {
            }

            // Level 4 decodes on the calling thread and posts a loaded notice.
            if(effectiveLevel == 4) {
                Bitmap decoded = this.decodeBitmap(path, scale);
                if(decoded != null) {
                    entry.setBitmap(decoded);
                    int pixels = entry.getWidth() * entry.getHeight();
                    synchronized(this) {
                        if(!this.entrySizes.containsKey(entry)) {
                            this.entrySizes.put(entry, pixels * 4L);
                            this.entryList.add(entry);
                        }
                    }

                    this.postNotify(path, scale, true);
                }
            }

            return entry.getBitmap();
        }

        return bitmap;
    }

    public synchronized BitmapEntry findEntry(String path, float scale) {
        return this.entries.get(this.buildKey(path, scale));
    }

    /** Run on the main looper when a handle reports that its bitmap appeared or was recycled. */
    public Runnable onChanged;

    @Override
    public void notifyChanged(String path, float scale, boolean loaded) {
        // Path, scale and loaded are not passed on, so the callback learns only that some bitmap
        // changed.
        Runnable callback = this.onChanged;
        if(callback != null) {
            callback.run();
        }
    }

    /** The known width of the pair, or -1 when it is not known yet. */
    @Override
    public int getWidth(String path, float scale) {
        BitmapEntry entry = this.findEntry(path, scale);
        return entry == null ? -1 : entry.getWidth();
    }

    @Override
    public int getHeight(String path, float scale) {
        BitmapEntry entry = this.findEntry(path, scale);
        return entry == null ? -1 : entry.getHeight();
    }

    public synchronized void clearCache() {
        this.notifyRecycle();
        int index;
        // Entries stay in entryList after recycling and each gets a false notice posted; a later
        // getBitmap decodes them again.
        for(index = 0; index < this.entryList.size(); ++index) {
            BitmapEntry entry = this.entryList.get(index);
            entry.recycle();
            this.postNotify(entry.path, entry.scale, false);
        }
    }

    public synchronized void setPreloadCount(int count) {
        this.preloadCount = count;
    }

    public synchronized void setScreenSize(int width, int height) {
        // 480x853 screens are handled as 480x854
        if(width == 480 && height == 853) {
            height = 854;
        }

        this.screenWidth = width;
        this.screenHeight = height;
        // The budget is the screen's pixel count times 4 bytes, so 480x854 gives 1,639,680.
        this.memoryBudget = width * height * 4L;
    }

    public synchronized void setLoadDelay(long delay) {
        if(this.loadHandler == null) {
            this.loadHandler = new LoadHandler(this.loaderThread.getLooper());
        }

        // The pause takes effect when the loader thread next starts handling a message.
        this.loadHandler.pauseFor(delay);
    }

    public void addListener(String path, float scale, BitmapListener listener) {
        // Creates the entry if needed, so listeners can register before any load.
        this.obtainEntry(path, scale, true).addListener(listener);
    }

    protected String buildKey(String path, float scale) {
        StringBuilder builder = new StringBuilder();
        builder.append(path);
        builder.append("_");
        builder.append(scale);
        return builder.toString();
    }

    public synchronized void clearAllCaches() {
        this.notifyClear();
        this.fileCache.clear();
    }

    /**
     * After cancelling, the handler is dropped while the loader thread keeps running; the next
     * enqueueLoad makes a fresh one.
     */
    public synchronized void stopLoadHandler() {
        if(this.loadHandler != null) {
            this.loadHandler.setCancelled(true);
            this.loadHandler = null;
        }
    }

    public synchronized void destroy() {
        // destroyed is set first, so the notices posted by clearCache below, and any from later
        // decodes, are suppressed.
        this.destroyed = true;
        this.stopLoadHandler();
        this.clearCache();
        this.clearAllCaches();
        this.loaderThread.quit();
        this.cancelLoads();
        this.entries.clear();
        this.fileCache.clear();
        // With no decoder, decodeBitmap returns null for decodes started afterwards.
        this.decoder = null;
        this.entryList.clear();
        this.entrySizes.clear();
    }
}
