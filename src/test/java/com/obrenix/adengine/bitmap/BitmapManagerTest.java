/*
 * Checks BitmapManager's cache of decoded images, keyed by path and scale. Depending on the level
 * argument, getBitmap returns nothing, decodes in the call, or queues a background decode. After a
 * background decode and after clearCache, onChanged is expected on the main looper. Loading can be
 * paused and resumed with setLoadDelay and resumeLoading, or stopped with stopLoadHandler, and
 * BitmapHolder is expected to keep one bitmap until it is recycled.
 */
package com.obrenix.adengine.bitmap;

import static com.obrenix.adengine.EngineTestUtil.await;
import static com.obrenix.adengine.EngineTestUtil.png;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BitmapManagerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private BitmapManager manager;
    private String path;
    /**
     * Records, for each onChanged call, whether it ran on the main looper.
     */
    private final List<String> changes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        manager = new BitmapManager();
        path = png(tmp.getRoot(), "a.png", 20, 10).getPath();
        manager.onChanged = () -> changes.add(Looper.myLooper() == Looper.getMainLooper() ? "main" : "other");
    }

    @After
    public void tearDown() {
        // Shuts the manager down after each test, so no load outlives it.
        manager.destroy();
    }

    // Job 5
    @Test
    public void handleLoadsInBackgroundAndTellsMainLooper() throws Exception {
        // The handle reports the file's 20 x 10 size before any bitmap is decoded.
        BitmapHandle handle = new BitmapHandle(manager, path, 1f);
        assertEquals(20, handle.getWidth());
        assertEquals(10, handle.getHeight());
        // Level 3 queues a background load, and the notification that follows must arrive on the
        // main looper.
        manager.getBitmap(path, 1f, 3);
        await(() -> !changes.isEmpty());
        assertEquals("main", changes.get(0));
        Bitmap bitmap = handle.getBitmap();
        assertEquals(20, bitmap.getWidth());
        // A second request returns the cached instance itself.
        assertSame(bitmap, manager.getBitmap(path, 1f, 3));

        // clearCache recycles the cached bitmap, fires a second onChanged, and leaves the handle
        // with nothing to return.
        manager.clearCache();
        await(() -> changes.size() == 2);
        assertTrue(bitmap.isRecycled());
        assertNull(handle.getBitmap());
    }

    @Test
    public void levelsScaleAndErrors() throws Exception {
        // Level 0 returns null, and no entry exists for scale 0.5 before it is requested.
        assertNull(manager.getBitmap(path, 1f, 0));
        assertNull(manager.findEntry(path, 0.5f));
        // Level 7 decodes in the call. Scale 0.5 turns 20 x 10 into 10 x 5.
        Bitmap half = manager.getBitmap(path, 0.5f, 7);
        assertEquals(10, half.getWidth());
        assertEquals(5, manager.getHeight(path, 0.5f));
        // An unknown path gives a width of -1. A missing file gives a null bitmap rather than an
        // exception.
        assertEquals(-1, manager.getWidth("nothing", 1f));
        assertNull(manager.getBitmap(tmp.getRoot() + "/missing.png", 1f, 4));

        // screen scale (-1) decodes to the screen size
        manager.setScreenSize(40, 30);
        // Scale -1 stretches the 20 x 10 image to the full 40 x 30 screen, ignoring its aspect
        // ratio.
        Bitmap screen = manager.getBitmap(path, -1f, 4);
        assertEquals(40, screen.getWidth());
        assertEquals(30, screen.getHeight());
    }

    @Test
    public void pausedAndStoppedLoadsStoreNothing() throws Exception {
        // After setLoadDelay(0), a queued load leaves the entry without a bitmap until
        // resumeLoading is called.
        manager.setLoadDelay(0);
        manager.getBitmap(path, 1f, 3);
        Thread.sleep(200);
        assertNull(manager.findEntry(path, 1f).getBitmap());
        manager.resumeLoading();
        await(() -> manager.findEntry(path, 1f).getBitmap() != null);
        assertNotNull(manager.findEntry(path, 1f).getBitmap());

        String other = png(tmp.getRoot(), "b.png", 4, 4).getPath();
        manager.setLoadDelay(0);
        manager.getBitmap(other, 1f, 3);
        // Once the load handler is stopped, the queued load stores nothing. Level 4 still decodes
        // in the call.
        manager.stopLoadHandler();
        Thread.sleep(200);
        assertNull(manager.findEntry(other, 1f).getBitmap());
        assertNotNull(manager.getBitmap(other, 1f, 4));
    }

    @Test
    public void holderKeepsOneBitmapUntilRecycled() {
        // The holder creates a 3 x 2 bitmap, and createBitmap keeps that same instance while it
        // exists. After recycle it is null, and createBitmap makes a new one of the same size.
        BitmapHolder holder = new BitmapHolder(3, 2, Bitmap.Config.ARGB_8888);
        Bitmap first = holder.getBitmap();
        holder.createBitmap();
        assertSame(first, holder.getBitmap());
        holder.recycle();
        assertNull(holder.getBitmap());
        holder.createBitmap();
        assertEquals(3, holder.getBitmap().getWidth());
    }
}
