package com.obrenix.adengine.lk_sdk.interfaces;

/** Handles one parsed input, such as the parser positioned on a tag. */
public interface ElementHandler<I, O> {
    O handle(I input);
}
