package com.bravotix.engine.animation;

import com.bravotix.engine.widget.LayoutGroup;

/** Keys {@code <Rotation angle="" time="ms"/>}; drives the group's extra rotation. */
public class RotationAnimation extends Animation {
    private LayoutGroup target;

    public RotationAnimation(LayoutGroup target) {
        super("Rotation", "angle");
        this.target = target;
    }

    @Override
    protected void apply(float[] values) {
        target.setExtraRotation(values[0]);
    }
}
