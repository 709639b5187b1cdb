/*
 * Animates a frame-by-frame image on the main thread. readAttributes loads each listed file as a
 * BitmapSource and sizes the view from them, and getBackgroundBitmap gives ElementView's drawing
 * the current frame. One Runnable advances index and reposts itself every interval ms while
 * running is true. play starts it, stopAnimations removes it, and visibility changes from the
 * group chain call one or the other.
 */
package com.obrenix.adengine.lk_view;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.obrenix.adengine.lk_interfaces.BitmapSource;
import com.obrenix.adengine.lk_sdk.AdContext;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * A Frame leaf: a frame-by-frame image, {@code frames="a.png,b.png"} shown in turn every
 * {@code interval} ms (100 by default) while its animations run.
 */
public class Frame extends ElementView {
    private ArrayList<BitmapSource> frames = new ArrayList<BitmapSource>();
    private long interval = 100;
    private int index;
    private boolean running;
    /**
     * Bound to the main looper, so the frame steps run on the UI thread, where invalidate is
     * allowed.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!running || frames.isEmpty())
                return;
            // Wraps after the last frame; with 3 frames, index runs 0, 1, 2, 0.
            index = (index + 1) % frames.size();
            invalidate();
            handler.postDelayed(this, interval);
        }
    };

    public Frame(AdContext context) {
        super(context);
    }

    @Override
    protected void readAttributes(XmlPullParser parser) {
        String list = parser.getAttributeValue(null, "frames");
        String time = parser.getAttributeValue(null, "interval");
        if (time != null)
            interval = Long.parseLong(time);
        if (list == null)
            return;
        for (String file : list.split(",")) {
            BitmapSource frame = context.loadBitmap(file.trim(), this, 3);
            frames.add(frame);
            // fitSize only fills a width or height still at zero, so the first frame reporting a
            // positive size decides.
            fitSize(frame.getWidth(), frame.getHeight());
        }
    }

    public int getFrameIndex() {
        return index;
    }

    @Override
    public Bitmap getBackgroundBitmap() {
        return frames.isEmpty() ? super.getBackgroundBitmap() : frames.get(index).getBitmap();
    }

    @Override
    public void startAnimations() {
        play();
    }

    private void play() {
        // The guard prevents a second post, which would advance the frames twice per interval.
        if (running)
            return;
        running = true;
        handler.postDelayed(next, interval);
    }

    /** In a group, runs while the group chain shows it, from the scene's show to its hiding. */
    @Override
    public void notifyPropertyChanged(String property) {
        super.notifyPropertyChanged(property);
        if (!property.equals("visibility"))
            return;
        // Hiding stops playback without resetting index, so showing again resumes from the same
        // frame.
        if (getVisibility() == VISIBLE)
            play();
        else
            stopAnimations();
    }

    @Override
    public void stopAnimations() {
        running = false;
        handler.removeCallbacks(next);
    }

    @Override
    public void resetAnimations() {
        stopAnimations();
        // Returns to the first frame; playback stays stopped until play runs again.
        index = 0;
        invalidate();
    }
}
