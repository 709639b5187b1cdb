package com.bravotix.engine.core.base;

import com.obrenix.adengine.lk_sdk.interfaces.ElementHandler;

/** ElementHandler under this tree's method name. */
public interface ElementParser<I, O> extends ElementHandler<I, O> {
    O parse(I input);

    @Override
    default O handle(I input) {
        return parse(input);
    }
}
