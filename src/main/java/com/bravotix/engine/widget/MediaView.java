/*
 * A ViewGroup holding one MediaLayer; it measures and lays out to exactly the layer's size and
 * forwards playback, volume, attribute parsing and queries to it. While the layer is not playing
 * and setPath has given a path, dispatchDraw decodes that file once and stretches it over the view
 * as a cover image. The layer gets a RecycleCallback at construction; when it fires, the cached
 * cover is recycled and a redraw posted, so a later draw decodes it again if still needed. release
 * drops the layer, so the forwarding methods are for use only before it.
 */
package com.bravotix.engine.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.ViewGroup;

import com.bravotix.engine.core.EngineUtil;
import com.bravotix.engine.core.element.ContainerElement;

import org.xmlpull.v1.XmlPullParser;

/**
 * MediaView ViewGroup视图容器
 * 1在视图容器中添加MediaLayer显示层_设置视图的大小为 MediaLayer宽高的大小
 * 2未播放时绘制遮罩图，回调时回收遮罩图
 */
public class MediaView extends ViewGroup implements ContainerElement {
    private MediaLayer mediaLayer;
    private EngineUtil context;
    private String sourcePath;
    /**
     * Decoded cover from sourcePath, kept across draws and freed only by RecycleCallback.
     */
    private Bitmap cachedBitmap;

    public MediaView(EngineUtil context) {
        super(context.androidContext);
        this.context = context;

        this.mediaLayer = new MediaLayer(context, new RecycleCallback());
        // The layer is the only child, so measuring and layout deal with it alone.
        addView(this.mediaLayer);
    }

    @Override
    public void setSource(String path) {
        this.mediaLayer.setSource(path);
    }

    public MediaPlayer getCurMediaplay() {
        return mediaLayer.getMediaPlayer();
    }

    public int getCurPlayCount() {
        return mediaLayer.getCurPlayCount();
    }

    public float getCurProcess() {
        return mediaLayer.getCurProcess();
    }

    public float getHeightValue() {
        return mediaLayer.getHeightValue();
    }

    @Override
    public String getName() {
        return mediaLayer.getName();
    }

    public float getWidthValue() {
        return mediaLayer.getWidthValue();
    }

    public float getXValue() {
        return mediaLayer.getXValue();
    }

    public float getYValue() {
        return mediaLayer.getYValue();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the cover drawn afterwards lies on top of the layer.
        super.dispatchDraw(canvas);

        if (!mediaLayer.playing &&
            sourcePath != null) {
            // Decoding is lazy; if decodeFile yields null the field stays null and decoding is
            // tried again on each later draw.
            if (cachedBitmap == null) {
                cachedBitmap =
                    BitmapFactory.decodeFile(sourcePath);
            }
            if (cachedBitmap != null) {
                // The destination is the full measured area, so the image is scaled to fill it
                // whatever its aspect ratio.
                canvas.drawBitmap(
                    cachedBitmap,
                    null,
                    new Rect(0, 0,
                        getMeasuredWidth(),
                        getMeasuredHeight()),
                    null);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        // The layer always fills the group from its own origin; the coordinates passed in are not
        // used for it.
        mediaLayer.layout(
            0, 0,
            getMeasuredWidth(),
            getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Specs pass through unchanged and the group adopts the layer's result, e.g. a layer
        // measured at 640x360 makes this view 640x360.
        mediaLayer.measure(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(
            mediaLayer.getMeasuredWidth(),
            mediaLayer.getMeasuredHeight());
    }

    public void setSound(float percent) {
        mediaLayer.setSound(percent);
    }

    public void setVideoMute(boolean mute) {
        mediaLayer.setVideoMute(mute);
    }

    @Override
    public void onPlayError(String event) {

    }

    @Override
    public void onPlayStarted(String event) {

    }

    public void release() {

        // The null check lets release be called more than once.
        if (mediaLayer != null) {
            mediaLayer.release();
            mediaLayer = null;
        }
    }

    public void startMedia(String type, int loop,
        String volume,
        String zorder,
        String event) {

        mediaLayer.startMedia(type,
            loop,
            volume,
            zorder, event);
    }

    /* 设置标签 */
    public void setPlaybackFlags(boolean smooth, boolean dither) {
        mediaLayer.setPlaybackFlags(smooth, dither);
    }

    public boolean parseAttributes(XmlPullParser attrs,
        String variablePath) {

        return mediaLayer.parseAttributes(attrs);
    }

    public void play() {
        mediaLayer.play();
    }

    public void stop() {
        mediaLayer.stop();
    }

    class RecycleCallback implements MediaLayer.MediaCallback {
        @Override
        public void onRecycle() {

            // The isRecycled check avoids recycling twice; nulling the field lets dispatchDraw
            // decode the cover again.
            if (cachedBitmap != null &&
                !cachedBitmap.isRecycled()) {

                cachedBitmap.recycle();
                cachedBitmap = null;
            }

            // getHandler is null when the view is not attached, and then no redraw is requested;
            // posting runs invalidate on the handler's thread.
            Handler handler = getHandler();
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                    }
                }, 0);
            }
        }
    }

    public void setPath(String path) {
        // The path is appended to rootPath with no separator added; an already cached bitmap is
        // not cleared here, so a new path shows only after a recycle.
        sourcePath = context.rootPath + path;
    }
}
