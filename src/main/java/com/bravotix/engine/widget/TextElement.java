/*
 * Lets the engine's Text view serve as a LeafElement built from an EngineUtil.
 */
package com.bravotix.engine.widget;

import com.bravotix.engine.core.EngineUtil;
import com.obrenix.adengine.lk_view.Text;

/** Text under this tree's names. */
public class TextElement extends Text implements LeafElement {
    public TextElement(EngineUtil engine) {
        // EngineUtil extends AdContext, so it passes to Text unchanged.
        super(engine);
    }
}
