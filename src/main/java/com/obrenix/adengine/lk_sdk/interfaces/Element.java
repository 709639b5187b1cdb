package com.obrenix.adengine.lk_sdk.interfaces;

/** A node of a scene: a group or a leaf view. */
public interface Element {
    String getName();

    void setActive(float active);

    void setVisibility(float visibility);

    void startAnimations();

    void stopAnimations();

    void resetAnimations();

    void setOffset(float x, float y);

    /** Told that a property of the parent chain changed, so derived values are read again. */
    void notifyPropertyChanged(String property);
}
