package com.obrenix.adengine.lk_animation;

import com.obrenix.adengine.lk_view.UiElement;

/** Keys {@code <Rotation angle="deg" time="ms"/>}; drives the group's extra rotation. */
public class RotationAnimation extends Animation {
    private UiElement target;

    public RotationAnimation(UiElement target) {
        super("Rotation", "angle");
        this.target = target;
    }

    @Override
    protected void apply(float[] values) {
        target.setRotation(values[0]);
    }
}
