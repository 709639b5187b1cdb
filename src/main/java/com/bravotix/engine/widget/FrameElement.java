package com.bravotix.engine.widget;

import com.bravotix.engine.core.EngineUtil;
import com.obrenix.adengine.lk_view.Frame;

/** Frame under this tree's names: startAnimations sets the frames back, playAnimations runs them. */
public class FrameElement extends Frame implements LeafElement {
    public FrameElement(EngineUtil engine) {
        super(engine);
    }

    @Override
    public void playAnimations() {
        super.startAnimations();
    }

    @Override
    public void startAnimations() {
        resetAnimations();
    }
}
