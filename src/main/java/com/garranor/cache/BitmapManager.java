/*
 * Caches bitmaps per path and scale pair and loads them at a level chosen in getBitmap: none,
 * bounds only, bounds plus a queued file read, bounds plus a queued decode, or a decode on the
 * calling thread. Each pair has one BitmapEntry in the entries map. Entries that gained a size
 * estimate or a bitmap go into loadedEntries and entrySizes. Queued work runs on one HandlerThread
 * through DecodeHandler, taking bytes from FileBytesCache and pixels from BitmapDecoder. Results
 * and recycles reach listeners through postNotify on the main looper. destroy marks the manager
 * released, stops decoding, recycles bitmaps and quits the thread.
 */
package com.garranor.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

public class BitmapManager implements BitmapLoader {
    private int cacheLimit = 1;

    /**
     * Keyed by keyFor(path, scale). An entry is created by the first getBitmap or registerListener
     * for its pair and removed only by destroy.
     */
    HashMap<String, BitmapEntry> entries = new HashMap<String, BitmapEntry>();
    FileBytesCache fileCache = new FileBytesCache();
    BitmapDecoder decoder = new BitmapDecoder();

    /**
     * Each entry is added once, when it first gets a size estimate or a bitmap; recycleAll walks
     * this list, and entrySizes holds width*height*4 for each entry.
     */
    private ArrayList<BitmapEntry> loadedEntries = new ArrayList<BitmapEntry>();
    private HashMap<BitmapEntry, Long> entrySizes = new HashMap<BitmapEntry, Long>();

    /**
     * Stays -1 until setScreenSize is called; only scale -1 requests read the screen size.
     */
    private int screenWidth = -1;
    private int screenHeight = -1;
    private LoaderHandler loaderHandler;
    private DecodeHandler decodeHandler;
    private WorkerHandler trimHandler;
    private WorkerHandler clearHandler;
    private HandlerThread handlerThread;
    /**
     * defaultLevel caps the requested level and minLevel sets its floor; getBitmap applies both.
     */
    private int defaultLevel = LOADLEVEL_DELAYED;
    private int minLevel = LOADLEVEL_NONE;
    private boolean throttled = false;
    /**
     * Incremented before use, so the first getBitmap sees 0.
     */
    private int requestCount = -1;

    private final static int DECODERHANDLER_READ_BYTES = 0;
    private final static int DECODERHANDLER_DECODE = 1;

    /**
     * 0 loads nothing, 2 reads bounds and queues a file read, 3 reads bounds and queues a decode,
     * and 4 decodes on the calling thread without reading bounds.
     */
    public final static int LOADLEVEL_NONE = 0;
    private final static int LOADLEVEL_METADATA = 2;
    private final static int LOADLEVEL_STATIC = 3;
    private final static int LOADLEVEL_DELAYED = 4;

    /**
     * Set by destroy and checked both before posting and again on the main thread before
     * notifying.
     */
    private boolean released = false;

    /**
     * Bound to the main looper, so every notifyEntry runs on the main thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean enabled = true;

    public BitmapManager() {
        startWorkerThread();
    }

    private synchronized void trimMemory() {
        WorkerHandler handler = trimHandler;
        if (handler != null) {
            handler.setStopped(true);
            throw null;
        }
    }

    private synchronized void cancelPendingLoads() {
        if (loaderHandler != null) {
            loaderHandler.removeMessages(0);
        }
    }

    /**
     * This thread's looper backs the DecodeHandler, so all queued reads and decodes run one at a
     * time, in the order they were sent.
     */
    private void startWorkerThread() {
        handlerThread = new HandlerThread("BitmapManager", -1);
        handlerThread.start();
    }

    /**
     * With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and allocates no
     * pixels.
     */
    private BitmapFactory.Options decodeBounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /**
     * With createIfNotFound false this is a plain lookup and may return null.
     */
    private synchronized BitmapEntry getEntry(String path, float scale, boolean createIfNotFound) {
        String key = keyFor(path, scale);
        BitmapEntry entry = entries.get(key);
        if (createIfNotFound == true && entry == null) {
            entry = new BitmapEntry(path, scale);
            entries.put(key, entry);

        }
        return entry;
    }

    /**
     * Creates the handler on first use. hasMessages, with the entry as its object, drops a request
     * already queued for the same entry and type. A bytes read and a decode for one entry can
     * still both be queued.
     */
    private synchronized void enqueue(BitmapEntry entry, boolean fileOnly) {
        if (decodeHandler == null) {
            decodeHandler = new DecodeHandler(handlerThread.getLooper());
        }
        if (!enabled) {
            return;
        }

        int messageType = fileOnly ? DECODERHANDLER_READ_BYTES : DECODERHANDLER_DECODE;
        if (decodeHandler.hasMessages(messageType, entry)) {
            return;
        }
        Message message = decodeHandler.obtainMessage(messageType, entry);
        decodeHandler.sendMessage(message);
    }

    private synchronized void clearMemory() {
        WorkerHandler handler = clearHandler;
        if (handler != null) {
            handler.setStopped(true);
            throw null;
        }
    }

    /**
     * Called from the worker thread and from getBitmap and recycleAll; posting moves the listener
     * calls onto the main thread.
     */
    private void postNotify(final String path, final float scale, final boolean newData) {
        if (released) {
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyEntry(path, scale, newData);
            }
        });
    }

    /**
     * Only scale -1 passes the screen size. Any other scale passes 0 by 0, which sends
     * BitmapDecoder down its matrix-scaling branch. A decoder cleared by destroy, or any
     * throwable, gives null.
     */
    private Bitmap decodeFromDecoder(String path, float scale) {
        int screenWidth = 0;
        int screenHeight = 0;
        if (scale == -1) {
            synchronized (this) {
                screenWidth = this.screenWidth;
                screenHeight = this.screenHeight;
            }
        }
        Bitmap out = null;
        try {
            // get decoder in a concurrent way :)
            BitmapDecoder localDecoder = decoder;
            if (localDecoder != null) {
                out = localDecoder.decode(path, scale, screenWidth, screenHeight, fileCache.readBytes(path));
            }
        } catch (Throwable error) {
        }
        return out;
    }

    /**
     * Skips pairs that have no entry and entries whose listeners have all been collected.
     */
    private void notifyEntry(String path, float scale, boolean newData) {
        // check if already released (yup, this is possible!) -----------------------------
        if (released) {
            // just return --------------------------------------------------------------
            return;
        }
        // get the entry ------------------------------------------------------------------
        BitmapEntry entry = getEntry(path, scale, false);
        if (entry == null) {
            return;
        }
        // check if we have some listeners ------------------------------------------------
        if (entry.countListeners() == 0) {
            // we do not have any listeners, just return ----------------------------------
            return;
        }
        // notify listeners ---------------------------------------------------------------
        entry.notifyListeners(newData);
    }

    /** Ends a pause set by setDecodeDelay, so the worker goes on with the next message at once. */
    public synchronized void resumeDecoding() {
        if (decodeHandler == null) {
            return;
        }
        decodeHandler.resume();
    }

    /**
     * Resolves the effective level, makes sure an entry exists, and returns its bitmap. The result
     * can still be null when the work was only queued or failed. With the defaults (default 4,
     * minimum 0), a request of 3 stays 3, 7 becomes 4, and -2 becomes 0.
     */
    public Bitmap getBitmap(String path, float scale, int level) {
        synchronized (this) {
            requestCount++;
            int currentLevel = this.defaultLevel;

            // levels above the default fall back to the default, levels below the minimum to the minimum
            if (level <= currentLevel) {
                currentLevel = minLevel;
                if (level >= currentLevel) {
                    currentLevel = level;
                }
            }
            if (throttled && requestCount < cacheLimit) {
                currentLevel = BitmapManager.LOADLEVEL_DELAYED;
            }

            level = currentLevel;
        }

        // Taken outside the manager lock; getEntry locks again, so two callers of one pair share
        // the same entry.
        BitmapEntry entry = getEntry(path, scale, true);
        Bitmap bitmap = entry.getBitmap();

        // Level NONE, or an entry that already holds a bitmap, returns at once.
        if (bitmap == null && level != LOADLEVEL_NONE) {
            try {
                // Runs for every level except DELAYED, and once per entry, because hasSize turns
                // true after setSize. For scale -1 before setScreenSize, the stored size is -1 by
                // -1, so hasSize stays false and this step repeats on each call.
                if (level != LOADLEVEL_DELAYED && !entry.hasSize()) {
                    // step 2: bounds
                    BitmapFactory.Options options = decodeBounds(path);

                    // step 2.1, collect size
                    if (scale == -1) {
                        int width;
                        int height;
                        synchronized (this) {
                            width = screenWidth;
                            height = screenHeight;
                        }
                        entry.setSize(width, height);
                    } else {
                        // Rounds to the nearest pixel: a 301 px wide image at scale 0.5 gives
                        // (int)(150.5 + 0.5) = 151.
                        entry.setSize((int) (options.outWidth * scale + 0.5f), (int) (options.outHeight * scale + 0.5f));
                    }

                    // step 2.2 calculate size of framebuffer
                    int framebufferSize = entry.getWidth() * entry.getHeight();

                    synchronized (this) {
                        if (entrySizes.containsKey(entry) == false) {
                            // Recorded once per entry; a 100x50 entry is stored as 20000. The
                            // width times height product is computed as an int and widened only
                            // when it is multiplied by 4L.
                            entrySizes.put(entry, framebufferSize * 4L);
                            loadedEntries.add(entry);
                        }
                    }
                }
            } catch (Exception error) {
            }

            try {
                // step 3, load bytes on the worker thread (if needed)
                if (level == LOADLEVEL_METADATA) {
                    // Only fills the file byte cache. No bitmap is set, so this call returns null.
                    enqueue(entry, true);
                }

                // step 4, decode bitmap on the worker thread (if needed)
                else if (level == LOADLEVEL_STATIC) {
                    // The worker decodes later, sets the bitmap and posts a notification. This
                    // call still returns whatever the entry holds when the method ends.
                    enqueue(entry, false);
                }
            } catch (Exception error) {
            }

            // step 4, decode bitmap synchronously (if needed)
            if (level == LOADLEVEL_DELAYED) {
                // Blocks the calling thread on the file read and the decode. Because the default
                // level is DELAYED, every request above it also ends up here.
                bitmap = decodeFromDecoder(path, scale);
                if (bitmap != null) {
                    entry.setBitmap(bitmap);

                    // calculate size of framebuffer
                    int framebufferSize = entry.getWidth() * entry.getHeight();

                    synchronized (this) {
                        if (entrySizes.containsKey(entry) == false) {
                            entrySizes.put(entry, framebufferSize * 4L);
                            loadedEntries.add(entry);
                        }
                    }
                    // Listeners hear about the new bitmap later, on the main thread.
                    postNotify(path, scale, true);
                }
            }
            // Read back from the entry, so a bitmap set by the worker or just above is returned.
            bitmap = entry.getBitmap();
        }
        return bitmap;
    }

    /**
     * Lookup only; never creates an entry.
     */
    public synchronized BitmapEntry peekEntry(String path, float scale) {
        String key = keyFor(path, scale);
        return entries.get(key);
    }

    /** Run on the main looper when a handle reports that its bitmap appeared or was recycled. */
    public Runnable onChanged;

    @Override
    public void notifyChange(String path, float scale, boolean newData) {
        Runnable callback = onChanged;
        if (callback != null) {
            callback.run();
        }
    }

    /** The known width of the pair, or -1 when it is not known yet. */
    @Override
    public int getWidth(String path, float scale) {
        BitmapEntry entry = peekEntry(path, scale);
        return entry == null ? -1 : entry.getWidth();
    }

    @Override
    public int getHeight(String path, float scale) {
        BitmapEntry entry = peekEntry(path, scale);
        return entry == null ? -1 : entry.getHeight();
    }

    /**
     * Frees every loaded bitmap and posts a false notification for each entry. Entries keep their
     * size and stay in the list, so a later getBitmap decodes them again.
     */
    public synchronized void recycleAll() {
        clearMemory();

        for (int i = 0; i < loadedEntries.size(); i++) {
            BitmapEntry entry = loadedEntries.get(i);
            entry.recycle();
            postNotify(entry.path, entry.scale, false);
        }
    }

    public synchronized void setCacheLimit(int cacheLimit) {
        this.cacheLimit = cacheLimit;
    }

    /**
     * A 480x853 size is stored as 480x854, so it meets the 480x854 test in BitmapDecoder. A new
     * size reaches only DecodedBitmap instances created afterwards, because each one keeps the
     * size from its first request.
     */
    public synchronized void setScreenSize(int screenWidth, int screenHeight) {
        if (screenWidth == 480 && screenHeight == 853) {
            screenHeight = 854;
        }
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    /**
     * The pause applies to the next message the worker handles, which waits up to delayMillis or
     * until resumeDecoding. A delay of 0 waits until resumed, since Object.wait(0) has no timeout.
     */
    public synchronized void setDecodeDelay(long delayMillis) {
        if (decodeHandler == null) {
            decodeHandler = new DecodeHandler(handlerThread.getLooper());
        }
        decodeHandler.pauseFor(delayMillis);
    }

    /**
     * Creates the entry if needed, so a listener can register before any load.
     */
    public void registerListener(String path, float scale, ChangeListener listener) {
        getEntry(path, scale, true).addListener(listener);
    }

    protected String keyFor(String path, float scale) {
        return path + "_" + scale;
    }

    public synchronized void release() {
        trimMemory();
        // Drops the cached file bytes, so later reads go to disk again.
        fileCache.clear();
    }

    /**
     * Stops the current handler and forgets it. Messages still queued on it return early when they
     * arrive. The next enqueue or setDecodeDelay makes a new handler.
     */
    public synchronized void abortDecoding() {
        if (decodeHandler != null) {
            decodeHandler.setStopped(true);
            decodeHandler = null;
        }
    }

    public synchronized void destroy() {
        // Set first, so notifications already posted and those from recycleAll are dropped.
        // Decoding stops before recycling, so a decode that finishes later sees the stopped flag
        // and recycles its result.
        released = true;
        this.abortDecoding();
        this.recycleAll();
        this.release();
        this.handlerThread.quit();
        this.cancelPendingLoads();

        entries.clear();
        fileCache.clear();
        decoder = null;
        loadedEntries.clear();
        entrySizes.clear();
    }

    class LoaderHandler extends Handler {

    }

    class DecodeHandler extends Handler {

        /**
         * stopped ends all further work; pending and delayMillis hold a one-time pause set by
         * pauseFor.
         */
        public volatile boolean stopped = false;
        public volatile boolean pending = false;
        private volatile long delayMillis = 0;

        public DecodeHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs on the worker thread, one message at a time.
            if (this.stopped == true) {
                return;
            }

            // check if we need to sleep the thread --------------------------------------------------
            synchronized (this) {
                if (pending == true) {
                    try {
                        // wait releases this handler's lock, so resume, pauseFor and setStopped
                        // can run during the pause, and an interrupt just ends it early. pending
                        // is cleared afterwards, so one pause delays only one message.
                        this.wait(delayMillis);
                    } catch (InterruptedException e) {
                    }
                    pending = false;
                }
            }

            // if stopped while waiting, return ------------------------------------------------------
            if (stopped == true) {
                return;
            }

            // skip if the bitmap is already loaded --------------------------------------------------
            BitmapEntry entry = (BitmapEntry) msg.obj;
            // An entry already filled by a synchronous decode or an earlier message is skipped.
            if (entry.getBitmap() == null) {

                // if we only have to load the file bytes --------------------------------------------
                if (msg.what == DECODERHANDLER_READ_BYTES) {
                    // The result is not used here; the bytes stay in fileCache for a later decode.
                    fileCache.readBytes(entry.path);
                }

                // if we have to load and decode bitmap ----------------------------------------------
                else {
                    Bitmap decoded = decodeFromDecoder(entry.path, entry.scale);

                    if (decoded != null) {
                        // If the handler was stopped during the decode, the new bitmap is recycled
                        // instead of stored.
                        if (stopped == true) {
                            decoded.recycle();
                            return;
                        }
                        entry.setBitmap(decoded);
                        postNotify(entry.path, entry.scale, true);
                    }
                }
            }
        }

        public synchronized void resume() {
            pending = false;
            // Wakes a worker waiting in handleMessage.
            notify();
        }

        public synchronized void pauseFor(long delayMillis) {
            pending = true;
            this.delayMillis = delayMillis;
        }

        /**
         * Wakes a paused worker so it sees the flag, and drops queued read-bytes messages. Queued
         * decode messages stay queued but return early on the stopped check.
         */
        public synchronized void setStopped(boolean stopped) {
            this.stopped = stopped;
            this.resume();
            removeMessages(DECODERHANDLER_READ_BYTES);
        }

    }

    class WorkerHandler extends Handler {

        public void setStopped(boolean stopped) {
            throw null;
        }

    }
}
