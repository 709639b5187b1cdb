package com.obrenix.adengine.lk_animation;

import com.obrenix.adengine.lk_view.UiElement;

/** Keys {@code <Position x="" y="" time="ms"/>}; drives the group's scroll, in scene units. */
public class PositionAnimation extends Animation {
    private UiElement target;

    public PositionAnimation(UiElement target) {
        super("Position", "x", "y");
        this.target = target;
    }

    @Override
    protected void apply(float[] values) {
        float scale = target.getContext().scale;
        target.setScroll(values[0] * scale, values[1] * scale);
    }
}
