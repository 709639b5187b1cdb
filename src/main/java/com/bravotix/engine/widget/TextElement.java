package com.bravotix.engine.widget;

import com.bravotix.engine.core.EngineUtil;
import com.bravotix.engine.core.base.ElementNode;
import com.obrenix.adengine.lk_view.Text;

import org.xmlpull.v1.XmlPullParser;

/** Text under this tree's names. */
public class TextElement extends Text implements ElementNode {
    public TextElement(EngineUtil engine) {
        super(engine);
    }

    public boolean inflate(XmlPullParser parser, String tag) {
        return parseElement(parser, tag);
    }

    public void setParentGroup(LayoutGroup group) {
        group.addChild(this);
        setParent(new GroupParent(group));
    }

    @Override
    public void playAnimations() {
        super.startAnimations();
    }

    @Override
    public void setMargin(float x, float y) {
        setOffset(x, y);
    }

    @Override
    public void notifyProperty(String name) {
        notifyPropertyChanged(name);
    }
}
