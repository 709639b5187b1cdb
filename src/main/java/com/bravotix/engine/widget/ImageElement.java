package com.bravotix.engine.widget;

import com.bravotix.engine.core.EngineUtil;
import com.bravotix.engine.core.base.ElementNode;
import com.obrenix.adengine.lk_view.ElementView;
import android.graphics.Bitmap;
import android.graphics.RectF;

import org.xmlpull.v1.XmlPullParser;

/** The Image leaf under this tree's names; bounds is the same rectangle as rect. */
public class ImageElement extends ElementView implements ElementNode {
    public ImageElement(EngineUtil engine) {
        super(engine);
    }

    public boolean inflate(XmlPullParser parser, String tag) {
        return parseElement(parser, tag);
    }

    public void setParentGroup(LayoutGroup group) {
        group.addChild(this);
        setParent(new GroupParent(group));
    }

    public RectF bounds = rect;

    public String getXfermode() {
        return xfermode;
    }

    public Bitmap getBitmap() {
        return getBackgroundBitmap();
    }

    @Override
    public void playAnimations() {
        startAnimations();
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
