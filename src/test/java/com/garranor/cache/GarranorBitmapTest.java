/*
 * Tests BitmapManager and BitmapHandle against a 20×10 PNG in a temporary folder.
 * manager.onChanged counts change notifications, and tests wait with await on that count or on an
 * entry's bitmap, because decoding completes off the test thread. Each test's manager is destroyed
 * afterwards.
 */
package com.garranor.cache;

import static com.obrenix.adengine.EngineTestUtil.await;
import static com.obrenix.adengine.EngineTestUtil.png;
import static org.junit.Assert.*;

import android.graphics.Bitmap;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GarranorBitmapTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private BitmapManager manager;
    private String path;
    private int changes;

    @Before
    public void setUp() throws Exception {
        manager = new BitmapManager();
        path = png(tmp.getRoot(), "a.png", 20, 10).getPath();
        // Every change notification increments the counter, so awaiting changes > n waits for the
        // (n+1)th notification.
        manager.onChanged = () -> changes++;
    }

    @After
    public void tearDown() {
        manager.destroy();
    }

    // Job 7
    @Test
    public void handleLoadsThroughManager() throws Exception {
        BitmapHandle handle = new BitmapHandle(manager, path, 0.5f);
        // The scale of 0.5 turns the 20×10 source into 10×5, and the size is known before any
        // bitmap has been decoded.
        assertEquals(10, handle.getWidth());
        assertEquals(5, handle.getHeight());
        assertNull(handle.getBitmap());
        manager.getBitmap(path, 0.5f, 3);
        await(() -> changes > 0);
        Bitmap bitmap = handle.getBitmap();
        assertEquals(10, bitmap.getWidth());
        // recycleAll sends a second notification, after which the handle's bitmap reads as null.
        manager.recycleAll();
        await(() -> changes > 1);
        assertNull(handle.getBitmap());
        // An unknown path reports a width of -1 instead of throwing.
        assertEquals(-1, manager.getWidth("nothing", 1f));
    }

    @Test
    public void resumeDecodingLetsDelayedDecodeGoOn() throws Exception {
        manager.setDecodeDelay(0);
        manager.getBitmap(path, 1f, 3);
        Thread.sleep(200);
        // The decode is held back, so no bitmap exists after 200 ms.
        assertNull(manager.peekEntry(path, 1f).getBitmap());
        // Only resumeDecoding lets the held decode finish.
        manager.resumeDecoding();
        await(() -> manager.peekEntry(path, 1f).getBitmap() != null);
        assertNotNull(manager.peekEntry(path, 1f).getBitmap());
    }
}
