package com.obrenix.adengine.lk_sdk.element;

/** A named content holder that can be given an event and a target. */
public interface ContainerElement {
    String getName();

    void setName(String name);

    void setEvent(String name);

    void setTarget(String status);
}
