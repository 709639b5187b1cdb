package com.obrenix.adengine.lk_view;

import android.graphics.RectF;

import com.obrenix.adengine.lk_expression.Expression;
import com.obrenix.adengine.lk_sdk.AdContext;

import org.xmlpull.v1.XmlPullParser;

/**
 * A drawable part with x, y, w, h, rotation and pivotX/pivotY attributes. destRect is its area at
 * the origin; a subclass translates to x, y when it draws.
 */
public class BaseElement implements Expression.ExpressionListener {
    protected AdContext context;
    public Expression x, y, width, height, rotation, pivotX, pivotY;
    public RectF destRect = new RectF();

    public BaseElement(AdContext context) {
        this.context = context;
    }

    public void inflate(XmlPullParser parser) {
        x = new Expression(context, "x", parser.getAttributeValue(null, "x"), 0f, this, true);
        y = new Expression(context, "y", parser.getAttributeValue(null, "y"), 0f, this, true);
        width = new Expression(context, "width", parser.getAttributeValue(null, "w"), 0f, this, true);
        height = new Expression(context, "height", parser.getAttributeValue(null, "h"), 0f, this, true);
        rotation = new Expression(context, "rotation", parser.getAttributeValue(null, "rotation"), 0f, this, false);
        pivotX = new Expression(context, "pivotX", parser.getAttributeValue(null, "pivotX"), 0f, this, true);
        pivotY = new Expression(context, "pivotY", parser.getAttributeValue(null, "pivotY"), 0f, this, true);
        destRect.set(0, 0, width.getValue(), height.getValue());
    }

    public void setSize(float width, float height) {
        this.width.setValue(width);
        this.height.setValue(height);
    }

    /** Called when one of the attributes changes value. */
    public void setFloatProperty(String name, float value) {
        destRect.set(0, 0, width.getValue(), height.getValue());
    }

    @Override
    public void onUpdate(String name, float value) {
        setFloatProperty(name, value);
    }
}
