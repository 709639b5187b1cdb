package com.oplus.log.file;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Appends one line per log to a file: "time L/tag: msg", L being v, d, i, w or e for levels 1 to 5.
 */
public class FileLogWriter {

    /** Writes on the calling thread. */
    public static final int MODE_SYNC = 0;
    /** Writes on the writer's own thread, in the order the lines came. */
    public static final int MODE_ASYNC = 1;

    private static final String LEVELS = "vdiwe";

    private final File file;
    private ExecutorService executor;

    public FileLogWriter(File file) {
        this.file = file;
    }

    public void write(String tag, String msg, byte level, int mode) {
        String name = level >= 1 && level <= 5 ? String.valueOf(LEVELS.charAt(level - 1)) : String.valueOf(level);
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                + " " + name + "/" + tag + ": " + msg + "\n";
        if (mode == MODE_ASYNC) {
            synchronized (this) {
                if (executor == null) {
                    executor = Executors.newSingleThreadExecutor();
                }
            }
            executor.execute(() -> append(line));
        } else {
            append(line);
        }
    }

    private synchronized void append(String line) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(line);
        } catch (IOException e) {
            Log.e("FileLogWriter", "write failed: " + file, e);
        }
    }
}
