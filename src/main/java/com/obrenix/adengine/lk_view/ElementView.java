package com.obrenix.adengine.lk_view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

import com.obrenix.adengine.lk_expression.Expression;
import com.obrenix.adengine.lk_interfaces.BitmapSource;
import com.obrenix.adengine.lk_sdk.AdContext;
import com.obrenix.adengine.lk_sdk.interfaces.Element;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * An Image leaf: draws src (or a bitmap set by setImage) at x, y, w, h relative to its group.
 * Position is applied as the view's translation. {@code <Mask src xfermode align/>} children are
 * composited over the image by ImageElement.
 */
public class ElementView extends View implements Element, Expression.ExpressionListener {
    /** The values a leaf takes from the group it belongs to. */
    public interface Parent {
        float getX();

        float getY();

        float getAlpha();

        float getRotation();

        float getVisibility();
    }

    protected AdContext context;
    protected String name;
    protected String src;
    protected String xfermode;
    public Expression x, y, width, height, alpha, visibility;
    /** Where the image is drawn inside the view. */
    public RectF rect = new RectF();
    protected Parent parent;
    private BitmapSource source;
    private Bitmap image;
    private ArrayList<ImageElement> masks = new ArrayList<ImageElement>();
    private float offsetX, offsetY;
    private float active = 1f;
    private boolean givenWidth, givenHeight;

    public ElementView(AdContext context) {
        super(context.androidContext);
        this.context = context;
    }

    /** Reads the tag's attributes and children up to its end tag; false at end of document or on error. */
    public boolean parseAttributes(XmlPullParser parser, String tag) {
        try {
            name = parser.getAttributeValue(null, "name");
            src = parser.getAttributeValue(null, "src");
            xfermode = parser.getAttributeValue(null, "xfermode");
            x = new Expression(context, "x", parser.getAttributeValue(null, "x"), 0f, this, true);
            y = new Expression(context, "y", parser.getAttributeValue(null, "y"), 0f, this, true);
            width = new Expression(context, "width", parser.getAttributeValue(null, "w"), 0f, this, true);
            height = new Expression(context, "height", parser.getAttributeValue(null, "h"), 0f, this, true);
            givenWidth = parser.getAttributeValue(null, "w") != null;
            givenHeight = parser.getAttributeValue(null, "h") != null;
            alpha = new Expression(context, "alpha", parser.getAttributeValue(null, "alpha"), 255f, this, false);
            visibility = new Expression(context, "visibility", parser.getAttributeValue(null, "visibility"), 1f, this, false);
            if (src != null) {
                source = context.loadBitmap(src, this, 3);
                fitSize(source.getWidth(), source.getHeight());
            }
            readAttributes(parser);
            while (true) {
                int type = parser.next();
                if (type == XmlPullParser.END_DOCUMENT)
                    return false;
                if (type == XmlPullParser.START_TAG && parser.getName().equals("Mask")) {
                    ImageElement mask = new ImageElement(context, this);
                    if (mask.inflate(parser, context.basePath))
                        masks.add(mask);
                } else if (type == XmlPullParser.END_TAG && parser.getName().equals(tag)) {
                    update();
                    return true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /** Reads attributes of a subclass before the children are read. */
    protected void readAttributes(XmlPullParser parser) {
    }

    /** Takes the given size for a width or height that is still zero. */
    protected void fitSize(float w, float h) {
        if (width.getValue() == 0f && w > 0)
            width.setValue(w);
        if (height.getValue() == 0f && h > 0)
            height.setValue(h);
    }

    /** Takes the given size for a width or height that the scene does not give. */
    protected void followSize(float w, float h) {
        if (!givenWidth)
            width.setValue(w);
        if (!givenHeight)
            height.setValue(h);
    }

    public boolean parseElement(XmlPullParser parser, String tag) {
        return parseAttributes(parser, tag);
    }

    public void setParent(final UiElement group) {
        group.addListener(this);
        setParent(new Parent() {
            public float getX() { return group.getX(); }
            public float getY() { return group.getY(); }
            public float getAlpha() { return group.getAlpha(); }
            public float getRotation() { return group.getRotation(); }
            public float getVisibility() { return group.getEffectiveVisibility(); }
        });
    }

    public void setParent(Parent parent) {
        this.parent = parent;
        update();
    }

    @Override
    public String getName() {
        return name;
    }

    public String getSrc() {
        return src;
    }

    /** Shows bmp instead of src; index names the image slot and is not used by a single image. */
    public void setImage(String index, Bitmap bmp) {
        image = bmp;
        invalidate();
    }

    public Bitmap getBackgroundBitmap() {
        if (image != null)
            return image;
        return source != null ? source.getBitmap() : null;
    }

    /** Applies position, alpha, rotation and visibility from this element and its group chain. */
    protected void update() {
        if (x == null)
            return;
        setTranslationX((parent != null ? parent.getX() : 0f) + x.getValue() + offsetX);
        setTranslationY((parent != null ? parent.getY() : 0f) + y.getValue() + offsetY);
        setAlpha(alpha.getValue() * (parent != null ? parent.getAlpha() : 255f) / 255f / 255f);
        setRotation(parent != null ? parent.getRotation() : 0f);
        float shown = visibility.getValue() * active * (parent != null ? parent.getVisibility() : 1f);
        setVisibility(shown != 0f ? VISIBLE : INVISIBLE);
        rect.set(0, 0, width.getValue(), height.getValue());
        requestLayout();
        invalidate();
    }

    @Override
    public void onUpdate(String name, float value) {
        update();
    }

    @Override
    public void setActive(float active) {
        this.active = active;
        update();
    }

    @Override
    public void setVisibility(float visibility) {
        this.visibility.setValue(visibility);
    }

    @Override
    public void startAnimations() {
    }

    @Override
    public void stopAnimations() {
    }

    @Override
    public void resetAnimations() {
    }

    @Override
    public void setOffset(float x, float y) {
        offsetX = x;
        offsetY = y;
        update();
    }

    @Override
    public void notifyPropertyChanged(String property) {
        update();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(width != null ? (int) width.getValue() : 0,
                height != null ? (int) height.getValue() : 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!masks.isEmpty()) {
            for (ImageElement mask : masks) {
                mask.draw();
                if (mask.getCachedBitmap() != null)
                    canvas.drawBitmap(mask.getCachedBitmap(), null, rect, null);
            }
            return;
        }
        Bitmap bitmap = getBackgroundBitmap();
        if (bitmap != null && !bitmap.isRecycled())
            canvas.drawBitmap(bitmap, null, rect, null);
    }
}
