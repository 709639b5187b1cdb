package com.obrenix.adengine.lk_sdk.interfaces;

import com.obrenix.adengine.lk_sdk.AdContext;

/** A group node: holds children and passes transforms and commands down to them. */
public interface ContainerElement {
    AdContext getContext();

    void setAlpha(float alpha);

    void setVisibleState(String state);

    void onPropertyChanged(String name, float value);

    void onLayoutChanged(float width, float height);

    void setRotation(float degrees);

    void setRotationX(float degrees);

    void setRotationY(float degrees);

    void handleAnimationCommand(String command);

    void setScroll(float x, float y);

    void forwardToChildren(String command);
}
