package com.bravotix.engine.animation;

import com.bravotix.engine.widget.LayoutGroup;

/** Keys {@code <Alpha a="" time="ms"/>}; drives the group's extra alpha. */
public class AlphaAnimation extends Animation {
    private LayoutGroup target;

    public AlphaAnimation(LayoutGroup target) {
        super("Alpha", "a");
        this.target = target;
    }

    @Override
    protected void apply(float[] values) {
        target.setExtraAlpha(values[0]);
    }
}
