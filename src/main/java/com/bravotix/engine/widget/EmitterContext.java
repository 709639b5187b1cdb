package com.bravotix.engine.widget;

import com.bravotix.engine.value.AnimatedValue;

/** Per-frame settings of a particle emitter. */
public class EmitterContext {
    /** Spread of the paths in pixels; at least 16. */
    public int range;
    /** range / spread bounds the control points' distance; spread must not exceed range. */
    public AnimatedValue spread;
    /** Time added per frame. */
    public AnimatedValue timeStep;
    /** Size and alpha lost per frame. */
    public AnimatedValue decay;
}
