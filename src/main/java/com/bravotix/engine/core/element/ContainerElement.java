package com.bravotix.engine.core.element;

/** A named media holder: given its source and told how playback went. */
public interface ContainerElement {
    void setSource(String path);

    String getName();

    void onPlayError(String event);

    void onPlayStarted(String event);
}
