package com.obrenix.adengine.lk_command;

import android.graphics.RectF;

import com.obrenix.adengine.lk_expression.Expression;
import com.obrenix.adengine.lk_sdk.AdContext;
import com.obrenix.adengine.lk_view.UiElement;

import org.xmlpull.v1.XmlPullParser;

/**
 * A touch area inside a group, at x, y, w, h relative to it. Its {@code <Command>} children run
 * like a Trigger's when it is clicked.
 */
public class Button {
    private AdContext context;
    private UiElement parent;
    private String name;
    private Expression x, y, width, height;
    private TriggerElement action;
    /** The area in scene coordinates, kept up to date by update. */
    public final RectF bounds = new RectF();

    public Button(AdContext context) {
        this.context = context;
    }

    public void setParent(UiElement parent) {
        this.parent = parent;
        parent.addButton(this);
    }

    public boolean parseAttributes(XmlPullParser parser, String tag) {
        name = parser.getAttributeValue(null, "name");
        x = new Expression(context, "x", parser.getAttributeValue(null, "x"), 0f, null, true);
        y = new Expression(context, "y", parser.getAttributeValue(null, "y"), 0f, null, true);
        width = new Expression(context, "width", parser.getAttributeValue(null, "w"), 0f, null, true);
        height = new Expression(context, "height", parser.getAttributeValue(null, "h"), 0f, null, true);
        action = createAction();
        if (!action.parseAttributes(parser, tag))
            return false;
        update();
        return true;
    }

    protected TriggerElement createAction() {
        return new TriggerElement(context);
    }

    public String getName() {
        return name;
    }

    /** Places the area again after the parent moved. */
    public void update() {
        if (x == null)
            return;
        float left = groupX() + x.getValue();
        float top = groupY() + y.getValue();
        bounds.set(left, top, left + width.getValue(), top + height.getValue());
    }

    /** Scene position of the group the area belongs to. */
    protected float groupX() {
        return parent != null ? parent.getX() : 0f;
    }

    protected float groupY() {
        return parent != null ? parent.getY() : 0f;
    }

    /** Runs the commands when (px, py) lies inside the area; true if it did. */
    public boolean click(float px, float py) {
        if (!bounds.contains(px, py))
            return false;
        action.start();
        return true;
    }
}
