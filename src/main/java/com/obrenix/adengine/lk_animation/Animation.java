package com.obrenix.adengine.lk_animation;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * Key-frame animation read from child tags such as {@code <Alpha a="0" time="0"/>}. Values are
 * interpolated linearly between keys on the main looper, about every 16 ms, and loop after the
 * last key's time.
 */
public abstract class Animation {
    private String keyTag;
    private String[] attributes;
    private ArrayList<float[]> keys = new ArrayList<float[]>();
    private Handler handler = new Handler(Looper.getMainLooper());
    private long startTime;
    private long elapsed;
    private boolean running;
    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running)
                return;
            apply(valueAt(SystemClock.uptimeMillis() - startTime));
            handler.postDelayed(this, 16);
        }
    };

    protected Animation(String keyTag, String... attributes) {
        this.keyTag = keyTag;
        this.attributes = attributes;
    }

    /** Receives the interpolated values, in the order of the attribute names. */
    protected abstract void apply(float[] values);

    /** Reads the key tags up to this animation's end tag; false without keys or on error. */
    public boolean parse(XmlPullParser parser) {
        String tag = parser.getName();
        try {
            while (true) {
                int type = parser.next();
                if (type == XmlPullParser.END_DOCUMENT)
                    return false;
                if (type == XmlPullParser.START_TAG && parser.getName().equals(keyTag)) {
                    float[] key = new float[attributes.length + 1];
                    key[0] = number(parser.getAttributeValue(null, "time"));
                    for (int i = 0; i < attributes.length; i++)
                        key[i + 1] = number(parser.getAttributeValue(null, attributes[i]));
                    keys.add(key);
                } else if (type == XmlPullParser.END_TAG && parser.getName().equals(tag)) {
                    return !keys.isEmpty();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static float number(String s) {
        return s == null ? 0f : Float.parseFloat(s);
    }

    private float[] valueAt(long time) {
        float[] last = keys.get(keys.size() - 1);
        if (last[0] > 0)
            time = time % (long) last[0];
        float[] out = new float[attributes.length];
        float[] from = keys.get(0);
        for (float[] to : keys) {
            if (time <= to[0]) {
                float span = to[0] - from[0];
                float f = span > 0 ? (time - from[0]) / span : 1f;
                for (int i = 0; i < out.length; i++)
                    out[i] = from[i + 1] + (to[i + 1] - from[i + 1]) * f;
                return out;
            }
            from = to;
        }
        System.arraycopy(last, 1, out, 0, out.length);
        return out;
    }

    /** Runs on from where stop left it. */
    public void start() {
        if (running)
            return;
        running = true;
        startTime = SystemClock.uptimeMillis() - elapsed;
        tick.run();
    }

    public void stop() {
        if (!running)
            return;
        running = false;
        elapsed = SystemClock.uptimeMillis() - startTime;
        handler.removeCallbacks(tick);
    }

    /** Stops and goes back to the first key. */
    public void reset() {
        stop();
        elapsed = 0;
        apply(valueAt(0));
    }

    public boolean isRunning() {
        return running;
    }
}
