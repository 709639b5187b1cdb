package com.bravotix.engine.animation;

import com.bravotix.engine.widget.LayoutGroup;

/** Keys {@code <Position x="" y="" time="ms"/>}; drives the group's padding, in scene units. */
public class PositionAnimation extends Animation {
    private LayoutGroup target;

    public PositionAnimation(LayoutGroup target) {
        super("Position", "x", "y");
        this.target = target;
    }

    @Override
    protected void apply(float[] values) {
        float scale = target.getEngineUtil().scale;
        target.setPadding(values[0] * scale, values[1] * scale);
    }
}
