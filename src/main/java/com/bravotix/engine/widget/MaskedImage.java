/*
 * Composites a host image with a mask bitmap into a pooled offscreen bitmap. parseAttributes reads
 * src, xfermode and align, loads the mask, builds the Paint with the parsed transfer mode and
 * takes a buffer sized to the host, so renderMask relies on a successful parse first. renderMask
 * clears the buffer, draws the host bitmap into host.bounds, then draws the mask under this
 * element's translation and rotation through that paint, so the xfermode decides how mask pixels
 * combine with host pixels.
 */
package com.bravotix.engine.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.garranor.api.BitmapSource;
import com.bravotix.engine.core.EngineUtil;
import com.bravotix.engine.graphics.XferModes;

import org.xmlpull.v1.XmlPullParser;

/**
 * 是抠图的功能 用到的参数有src xfermode align
 */

public class MaskedImage extends ViewElement {
    private Bitmap maskedBitmap;
    private BitmapSource mask;
    private BitmapSource bufferBitmap;
    private ImageElement host;
    private Canvas canvas;
    private Paint paint;
    private String imageSource;
    /**
     * 1 when align is "absolute", otherwise 0; in mode 1 the mask offset subtracts the host's
     * translation and any attribute change invalidates the host.
     */
    private int maskAlign;

    public MaskedImage(EngineUtil context, ImageElement host) {
        super(context);

        this.host = host;
    }
    /**
     * Any exception, including one from reading the size of a null mask, returns false, which
     * makes parseAttributes fail; a width or height still 0 takes the mask's size.
     */
    private boolean loadMask() {
        try {
            this.mask = engine.loadBitmap(this.imageSource, host,
                    3);
            if (width.getValue() == 0 || height.getValue() == 0) {
                this.setSize(mask.getWidth(),
                        mask.getHeight());
            }
            return true;

        } catch (Exception e) {
            return false;
        }
    }

    public int getMaskAlign() {
        return maskAlign;
    }
    public Bitmap getMaskedBitmap() {
        return maskedBitmap;
    }

    public void renderMask() {
        Bitmap bitmap = this.bufferBitmap.getBitmap();
        if (bitmap == null)
            return;

        // A new Canvas is made only when bufferBitmap yields a different Bitmap instance.
        if (this.maskedBitmap != bitmap) {
            this.maskedBitmap = bitmap;
            this.canvas = new Canvas(maskedBitmap);
        }

        // Clearing to transparent each call keeps the previous frame's host and mask pixels from
        // piling up in the reused buffer.
        this.maskedBitmap.eraseColor(0);
        // 绘制抠图的主体部分
        Bitmap source = host.getBitmap();
        if (source != null) {
            canvas.drawBitmap(source, null, host.bounds, null);
        }
        // 对抠图的另一部分进行遮罩处理
        canvas.save();
        // Example: x of 100 with a host translationX of 40 places the mask at 60 in buffer
        // coordinates.
        if (this.maskAlign == 1) {
            canvas.translate(this.x.getValue() - host.getTranslationX(),
                    this.y.getValue() - host.getTranslationY());
        } else {
            canvas.translate(this.x.getValue(),
                    this.y.getValue());
        }
        // Rotation follows the translation, so the pivot is measured from the translated origin.
        canvas.rotate(this.rotation.getValue(),
                this.pivotX.getValue(),
                this.pivotY.getValue());
        // 遮置层的处理
        Bitmap maskBitmap = this.mask.getBitmap();
        if (maskBitmap != null) {
            canvas.drawBitmap(maskBitmap, null, bounds, paint);
        }
        // Restoring undoes the translate and rotate so the reused canvas does not accumulate them
        // across calls.
        canvas.restore();
    }
    @Override
    public void onAttributeSet(String attr, float value) {
        super.onAttributeSet(attr, value);

        if (maskAlign == 1 || attr.equals("width") || attr.equals("height")) {
            host.invalidate();
        }
    }

    public boolean parseAttributes(XmlPullParser xml, String rootPath) {
        parseCommonAttributes(xml);
        imageSource = xml.getAttributeValue(null, "src");
        String mode = xml.getAttributeValue(null, "xfermode");
        String align = xml.getAttributeValue(null, "align");
        if (align != null && align.equals("absolute")) {
            maskAlign = 1;
        } else {
            maskAlign = 0;
        }

        // On failure paint and bufferBitmap stay unset, so renderMask must not run for this
        // element.
        if (!this.loadMask()) {
            return false;
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setXfermode(XferModes.parse(mode));
        // Buffer size is taken from the host at parse time and truncated to int.
        this.bufferBitmap = engine.bitmapPool.createBitmap(
                (int) host.width.getValue(),
                (int) host.height.getValue(),
                Bitmap.Config.ARGB_8888);
        return true;
    }
}
