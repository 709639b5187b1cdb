/*
 * Gives the slider the entry points this tree calls: inflate forwards to attribute parsing, and
 * setVisible passes a visibility state string on unchanged.
 */
package com.u2054.u189b.xmlscene;

import com.bravotix.engine.core.EngineUtil;
import com.obrenix.adengine.lk_unlock.Slider;

import org.xmlpull.v1.XmlPullParser;

/** Slider under this tree's names. */
public class SliderElement extends Slider {
    public SliderElement(EngineUtil engine) {
        super(engine);
    }

    public boolean inflate(XmlPullParser parser, String tag) {
        return parseAttributes(parser, tag);
    }

    public void setVisible(String state) {
        setVisibleState(state);
    }
}
