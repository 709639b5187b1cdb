package com.bravotix.engine.core.base;

import com.bravotix.engine.core.EngineUtil;

/** A group node: holds children and passes transforms and actions down to them. */
public interface ContainerElement {
    EngineUtil getEngineUtil();

    void setVisible(String state);

    void setExtraAlpha(float alpha);

    void setExtraRotation(float degrees);

    void setExtraRotationX(float degrees);

    void setExtraRotationY(float degrees);

    void setPadding(float x, float y);

    void setBounds(float width, float height);

    void handleAction(String action);

    void propagateAction(String action);
}
