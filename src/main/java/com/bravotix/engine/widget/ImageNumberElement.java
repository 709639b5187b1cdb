/*
 * Lets the base ImageNumber serve as a LayoutGroup leaf, with LeafElement's default methods
 * filling in this tree's names.
 */
package com.bravotix.engine.widget;

import com.bravotix.engine.core.EngineUtil;
import com.obrenix.adengine.lk_view.ImageNumber;

/** ImageNumber under this tree's names. */
public class ImageNumberElement extends ImageNumber implements LeafElement {
    public ImageNumberElement(EngineUtil engine) {
        super(engine);
    }
}
