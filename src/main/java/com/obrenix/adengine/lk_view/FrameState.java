package com.obrenix.adengine.lk_view;

import com.obrenix.adengine.lk_expression.Expression;

/** Per-frame settings of a particle emitter. */
public class FrameState {
    /** Spread of the paths in pixels; at least 16. */
    public int height;
    /** height / rate bounds the control points' distance; rate must not exceed height. */
    public Expression rate;
    /** Age added per frame. */
    public Expression delta;
    /** Size and alpha lost per frame. */
    public Expression decay;
}
