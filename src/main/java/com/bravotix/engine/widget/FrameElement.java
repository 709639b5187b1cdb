package com.bravotix.engine.widget;

import com.bravotix.engine.core.EngineUtil;
import com.bravotix.engine.core.base.ElementNode;
import com.obrenix.adengine.lk_view.Frame;

import org.xmlpull.v1.XmlPullParser;

/** Frame under this tree's names: startAnimations sets the frames back, playAnimations runs them. */
public class FrameElement extends Frame implements ElementNode {
    public FrameElement(EngineUtil engine) {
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
    public void startAnimations() {
        resetAnimations();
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
