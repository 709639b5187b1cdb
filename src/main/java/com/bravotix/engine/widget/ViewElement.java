package com.bravotix.engine.widget;

import android.graphics.RectF;

import com.bravotix.engine.core.EngineUtil;
import com.obrenix.adengine.lk_view.BaseElement;

import org.xmlpull.v1.XmlPullParser;

/** BaseElement under this tree's names; bounds is the same rectangle as destRect. */
public class ViewElement extends BaseElement {
    public EngineUtil engine;
    public RectF bounds = destRect;

    public ViewElement(EngineUtil engine) {
        super(engine);
        this.engine = engine;
    }

    public void parseCommonAttributes(XmlPullParser parser) {
        inflate(parser);
    }

    @Override
    public void setFloatProperty(String name, float value) {
        onAttributeSet(name, value);
    }

    /** Called when one of the attributes changes value. */
    public void onAttributeSet(String name, float value) {
        super.setFloatProperty(name, value);
    }
}
