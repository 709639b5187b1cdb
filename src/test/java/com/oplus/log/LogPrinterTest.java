/*
 * Tests LogPrinter, which sends each message both to a file through FileLogWriter and to the
 * console, where ShadowLog captures it. Each output has its own level threshold. Level 3 appears
 * as "i" and Log.INFO, and level 4 as "w". The boolean argument can turn the console off, and an
 * empty tag or message writes nothing anywhere.
 */
package com.oplus.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.oplus.log.file.FileLogWriter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LogPrinterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File file;
    private LogPrinter printer;

    @Before
    public void setUp() {
        // The logs subdirectory does not exist yet, so writing must create it.
        file = new File(tmp.getRoot(), "logs/app.log");
        printer = new LogPrinter(new FileLogWriter(file));
        // Clears ShadowLog so that entries from earlier tests are not counted.
        ShadowLog.clear();
    }

    private String written() throws Exception {
        // A file that was never created reads as empty, which the dropped-message test relies on.
        return file.exists() ? new String(Files.readAllBytes(file.toPath())) : "";
    }

    @Test
    public void printsToFileAndConsole() throws Exception {
        printer.log("Net", "connected", true, (byte) 3);

        // Only the end of the file line is checked. Level 3 is written as "i/" followed by the
        // tag.
        assertTrue(written().endsWith(" i/Net: connected\n"));
        assertEquals(1, ShadowLog.getLogsForTag("Net").size());
        assertEquals(Log.INFO, ShadowLog.getLogsForTag("Net").get(0).type);
    }

    @Test
    public void levelsFilterEachOutput() throws Exception {
        // With the file threshold at 4 and the console at 5, the level-4 message goes to the file
        // only. The level-3 message goes nowhere.
        printer.setFileLevel((byte) 4);
        printer.setConsoleLevel((byte) 5);
        printer.log("A", "warned", true, (byte) 4);
        printer.log("A", "info", true, (byte) 3);
        assertTrue(written().contains("w/A: warned"));
        assertFalse(written().contains("info"));
        assertTrue(ShadowLog.getLogsForTag("A").isEmpty());

        // A threshold of -1 turns off both outputs, even for level 5.
        printer.setFileLevel((byte) -1);
        printer.setConsoleLevel((byte) -1);
        printer.log("B", "error", true, (byte) 5);
        assertFalse(written().contains("error"));
        assertTrue(ShadowLog.getLogsForTag("B").isEmpty());

        // Passing false keeps a message off the console even when its level passes the threshold.
        printer.setConsoleLevel((byte) 1);
        printer.log("C", "quiet", false, (byte) 5);
        assertTrue(ShadowLog.getLogsForTag("C").isEmpty());
    }

    @Test
    public void emptyTagOrMessageIsDropped() throws Exception {
        // An empty tag or an empty message writes nothing to either output.
        printer.log("", "msg", true, (byte) 5);
        printer.log("T", "", true, (byte) 5);
        assertEquals("", written());
        assertTrue(ShadowLog.getLogsForTag("T").isEmpty());
    }
}
