/*
 * Maps ElementNode's names onto the ElementView method names: inflate, setMargin and
 * notifyProperty call parseElement, setOffset and notifyPropertyChanged.
 */
package com.bravotix.engine.widget;

import com.bravotix.engine.core.base.ElementNode;
import com.obrenix.adengine.lk_view.ElementView;

import org.xmlpull.v1.XmlPullParser;

/** The members a leaf of a LayoutGroup has under this tree's names, each handed on to ElementView. */
interface LeafElement extends ElementNode {
    boolean parseElement(XmlPullParser parser, String tag);

    void setParent(ElementView.Parent parent);

    void setOffset(float x, float y);

    void notifyPropertyChanged(String property);

    default boolean inflate(XmlPullParser parser, String tag) {
        return parseElement(parser, tag);
    }

    /**
     * Adds the leaf to the group first, then gives it a GroupParent, so its reads of position,
     * alpha, rotation and visibility follow that group.
     */
    default void setParentGroup(LayoutGroup group) {
        group.addChild(this);
        setParent(new GroupParent(group));
    }

    /**
     * Playing and starting are one call by default; FrameElement overrides both, so there
     * playAnimations runs the frames and startAnimations resets them.
     */
    default void playAnimations() {
        startAnimations();
    }

    default void setMargin(float x, float y) {
        setOffset(x, y);
    }

    default void notifyProperty(String name) {
        notifyPropertyChanged(name);
    }
}
