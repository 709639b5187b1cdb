/*
 * Shows one image file as an ad content layer. inflate reads the tag, and the bitmap is decoded
 * lazily from basePath + src the first time a size or a frame is needed; onMeasure and onDraw both
 * go through that lazy load. setVisible and refresh invalidate the view and tell the
 * ChangeCallback, while release frees the bitmap without either. On ACTION_UP, a tap opens,
 * through context.api, the url of every stored event whose status is "click".
 */
package com.obrenix.adengine.lk_view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.obrenix.adengine.lk_sdk.AdContext;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * The content layer of an AdContainerView: an image ({@code src} under the base path) drawn at
 * w x h with rotation and alpha while visible. A tap opens the url of each "click" event.
 */
public class ContentView extends View {
    /** Told whenever the content is shown, hidden or refreshed. */
    public interface ChangeCallback {
        void onChanged();
    }

    public boolean visible;
    private AdContext context;
    private ChangeCallback callback;
    private String name;
    private String basePath = "";
    private String src;
    private Bitmap bitmap;
    private float contentWidth, contentHeight, contentRotation;
    private float contentAlpha = 1f;
    private Paint paint = new Paint();
    private ArrayList<String[]> events = new ArrayList<String[]>();

    public ContentView(AdContext context, ChangeCallback callback) {
        super(context.androidContext);
        this.context = context;
        this.callback = callback;
    }

    /** Reads name, src, w, h, rotation and alpha (0..1). */
    public boolean inflate(XmlPullParser parser) {
        name = parser.getAttributeValue(null, "name");
        src = parser.getAttributeValue(null, "src");
        // w and h are multiplied by context.scale, but rotation and alpha are not. A missing w
        // stays 0, which content() later replaces with the file's pixel size. A non-numeric value
        // throws NumberFormatException out of inflate.
        contentWidth = number(parser.getAttributeValue(null, "w"), 0f) * context.scale;
        contentHeight = number(parser.getAttributeValue(null, "h"), 0f) * context.scale;
        contentRotation = number(parser.getAttributeValue(null, "rotation"), 0f);
        contentAlpha = number(parser.getAttributeValue(null, "alpha"), 1f);
        // False means no src, so there is nothing to draw.
        return src != null;
    }

    private static float number(String s, float fallback) {
        return s == null ? fallback : Float.parseFloat(s);
    }

    private Bitmap content() {
        if (bitmap == null && src != null) {
            // A failed decode leaves bitmap null, so every later call tries the file again.
            bitmap = BitmapFactory.decodeFile(basePath + src);
            // Only an unset width lets the decoded size replace both width and height. For
            // example, with w absent, h="50" and a 200x100 file, the result is 200x100, not
            // 200x50.
            if (bitmap != null && contentWidth == 0f) {
                contentWidth = bitmap.getWidth();
                contentHeight = bitmap.getHeight();
            }
        }
        return bitmap;
    }

    public float getContentWidth() {
        // Forces the lazy decode, so a missing w and h are filled from the file before being
        // returned.
        content();
        return contentWidth;
    }

    public float getContentHeight() {
        content();
        return contentHeight;
    }

    public float getContentRotation() {
        return contentRotation;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public void addEvent(String status, int event, String url, String urlTarget, String eventId) {
        // Stores status and url as a pair, which onTouchEvent reads back.
        events.add(new String[] {status, url});
    }

    public void setContentAlpha(float alpha) {
        contentAlpha = alpha;
        invalidate();
    }

    public float getContentAlpha() {
        return contentAlpha;
    }

    public void setFlags(boolean smooth, boolean dither) {
        paint.setFilterBitmap(smooth);
        paint.setDither(dither);
        invalidate();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        invalidate();
        // The callback runs on every call, whether or not visible actually changed.
        callback.onChanged();
    }

    public void play() {
        setVisible(true);
    }

    /** Drops the decoded content so it is read again. */
    public void refresh() {
        if (bitmap != null) {
            // Recycling frees the pixels now. Nulling the field makes the next content() decode
            // the file again instead of drawing a recycled bitmap.
            bitmap.recycle();
            bitmap = null;
        }
        invalidate();
        callback.onChanged();
    }

    public void release() {
        // Unlike refresh, this neither invalidates nor calls the callback.
        visible = false;
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures to the content size truncated to int and ignores the parent's specs; for
        // example, 120.7 x 80.2 measures 120 x 80.
        setMeasuredDimension((int) getContentWidth(), (int) getContentHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A hidden view never triggers a decode.
        Bitmap b = visible ? content() : null;
        if (b == null)
            return;
        // Maps contentAlpha from 0..1 to 0..255; 0.5 gives 127.
        paint.setAlpha((int) (contentAlpha * 255));
        canvas.save();
        // Rotates by degrees about the view's centre. save and restore keep the rotation from
        // reaching later drawing on this canvas.
        canvas.rotate(contentRotation, getWidth() / 2f, getHeight() / 2f);
        // The whole bitmap is stretched to the view's current size.
        canvas.drawBitmap(b, null, new Rect(0, 0, getWidth(), getHeight()), paint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every action, DOWN included, keeps the gesture coming to this view so
        // that UP arrives.
        if (event.getActionMasked() != MotionEvent.ACTION_UP)
            return true;
        // Each matching event opens its url, so two click events open two urls. Nothing opens
        // while context.api is null.
        for (String[] e : events)
            if ("click".equals(e[0]) && e[1] != null && context.api != null)
                context.api.open(e[1]);
        return true;
    }
}
