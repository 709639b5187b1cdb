package com.obrenix.adengine.lk_animation;

import com.obrenix.adengine.lk_view.UiElement;

/** Keys {@code <Alpha a="0..255" time="ms"/>}; drives the group's extra alpha. */
public class AlphaAnimation extends Animation {
    private UiElement target;

    public AlphaAnimation(UiElement target) {
        super("Alpha", "a");
        this.target = target;
    }

    @Override
    protected void apply(float[] values) {
        target.setAlpha(values[0]);
    }
}
