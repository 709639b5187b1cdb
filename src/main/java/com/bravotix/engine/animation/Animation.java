package com.bravotix.engine.animation;

/** The key-frame animation of the other tree, started with play. */
public abstract class Animation extends com.obrenix.adengine.lk_animation.Animation {
    protected Animation(String keyTag, String... attributes) {
        super(keyTag, attributes);
    }

    public void play() {
        start();
    }
}
