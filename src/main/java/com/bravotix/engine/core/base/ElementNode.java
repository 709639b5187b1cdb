package com.bravotix.engine.core.base;

/**
 * A node of a scene: a group or a leaf. playAnimations runs the animations, stopAnimations holds
 * them and startAnimations sets them back to their start.
 */
public interface ElementNode {
    String getName();

    void setActive(float active);

    void setVisibility(float visibility);

    void playAnimations();

    void stopAnimations();

    void startAnimations();

    void setMargin(float x, float y);

    /** Told that a property of the parent chain changed, so derived values are read again. */
    void notifyProperty(String name);
}
