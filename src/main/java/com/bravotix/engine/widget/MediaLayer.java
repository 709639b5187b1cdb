/*
 * Drives one MediaPlayer at a time. play creates and prepares a player only when none exists,
 * while stop and release free it and set it to null, so the next play opens the file again. The
 * public playing flag and the layer's visibility change together through setVisible. Volume and
 * mute live in fields and are pushed to any current player by applyVolume, so they can be set
 * before playback and carry over a restart.
 */
package com.bravotix.engine.widget;

import android.media.MediaPlayer;

import com.bravotix.engine.core.EngineUtil;
import com.obrenix.adengine.lk_view.ContentView;

import org.xmlpull.v1.XmlPullParser;

/**
 * The content layer of a MediaView: plays the media file at rootPath + source with a
 * MediaPlayer. playing is true while it plays; the callback is told on every start and stop.
 */
public class MediaLayer extends ContentView {
    public interface MediaCallback {
        void onRecycle();
    }

    public boolean playing;
    private EngineUtil engine;
    private MediaPlayer player;
    private String source;
    private boolean looping;
    private int playCount;
    private float x, y;
    private float volume = 1f;
    private boolean muted;

    public MediaLayer(EngineUtil engine, final MediaCallback callback) {
        super(engine, new ChangeCallback() {
            @Override
            public void onChanged() {
                callback.onRecycle();
            }
        });
        this.engine = engine;
    }

    /** Reads name, src (the media file), x, y, w, h, rotation and alpha. */
    public boolean parseAttributes(XmlPullParser parser) {
        // x and y are multiplied by the engine's scale at parse time. A missing attribute gives 0,
        // while text that is not a number throws. For example, x="10" with scale 2 gives 20.
        x = number(parser.getAttributeValue(null, "x")) * engine.scale;
        y = number(parser.getAttributeValue(null, "y")) * engine.scale;
        // The path is joined to engine.rootPath only when play opens the file.
        source = parser.getAttributeValue(null, "src");
        return inflate(parser);
    }

    private static float number(String s) {
        return s == null ? 0f : Float.parseFloat(s);
    }

    public void setSource(String path) {
        source = path;
    }

    public MediaPlayer getMediaPlayer() {
        return player;
    }

    public int getCurPlayCount() {
        return playCount;
    }

    /** Position as a fraction of the duration, 0 when nothing is loaded. */
    public float getCurProcess() {
        // The guard keeps the division away from a zero or unknown duration. For example, 1500 ms
        // into 6000 ms gives 0.25.
        if (player == null || player.getDuration() <= 0)
            return 0f;
        return player.getCurrentPosition() / (float) player.getDuration();
    }

    public float getXValue() {
        return x;
    }

    public float getYValue() {
        return y;
    }

    public float getWidthValue() {
        return getContentWidth();
    }

    public float getHeightValue() {
        return getContentHeight();
    }

    public void setSound(float percent) {
        volume = percent;
        applyVolume();
    }

    public void setVideoMute(boolean mute) {
        muted = mute;
        applyVolume();
    }

    private void applyVolume() {
        // Mute overrides the stored volume without changing it, so unmuting restores, say, 0.5 on
        // both channels. With no player the values wait until play calls this again.
        if (player != null)
            player.setVolume(muted ? 0f : volume, muted ? 0f : volume);
    }

    public void setPlaybackFlags(boolean smooth, boolean dither) {
        setFlags(smooth, dither);
    }

    /** Plays from the start; loop != 0 repeats, volume (0..1) sets the sound if given. */
    public void startMedia(String type, int loop, String volume, String zorder, String event) {
        // Any nonzero loop, negative included, turns looping on.
        looping = loop != 0;
        // The string is parsed with no range check; text that is not a number throws before
        // playback is touched.
        if (volume != null)
            this.volume = Float.parseFloat(volume);
        // Releasing the current player makes play build a new one, so playback starts from
        // position 0 instead of resuming.
        stop();
        play();
    }

    /** Starts or resumes playback; stays stopped when the file cannot be opened. */
    @Override
    public void play() {
        try {
            // An existing player is only restarted as it stands; creation, the data source and
            // prepare happen just once per player.
            if (player == null) {
                player = new MediaPlayer();
                player.setDataSource(engine.rootPath + source);
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Counts each finished pass and hides the layer, which also clears
                        // playing.
                        playCount++;
                        setVisible(false);
                    }
                });
                // prepare blocks until the file is ready; a path that cannot be opened throws here
                // and lands in the catch.
                player.prepare();
            }
            player.setLooping(looping);
            applyVolume();
            player.start();
            setVisible(true);
        } catch (Exception e) {
            // Any failure frees the half-built player and clears playing, so a later play tries to
            // open the file anew.
            e.printStackTrace();
            release();
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        // setVisible(false) also sets playing to false.
        setVisible(false);
    }

    @Override
    public void setVisible(boolean visible) {
        // playing mirrors visibility, so whatever hides the layer also reports it as not playing.
        playing = visible;
        super.setVisible(visible);
    }

    @Override
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        // Clears playing directly instead of through setVisible, leaving visibility to the base
        // release.
        playing = false;
        super.release();
    }
}
