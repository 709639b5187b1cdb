package com.render.scene.elements;

import com.bravotix.engine.core.EngineUtil;
import com.bravotix.engine.core.base.ElementNode;
import com.bravotix.engine.widget.LayoutGroup;
import com.obrenix.adengine.lk_sdk.interfaces.Element;
import com.obrenix.adengine.lk_view.ElementContainer;

/** The scene root view, taking LayoutGroups and this tree's leaves. */
public class SceneRoot extends ElementContainer {
    private EngineUtil engine;

    public SceneRoot(EngineUtil engine) {
        super(engine);
        this.engine = engine;
    }

    /** Adds every leaf under the group; a named group becomes reachable by name. */
    public void addGroup(LayoutGroup group) {
        if (group.getName() != null && !engine.namedElements.containsKey(group.getName()))
            engine.namedElements.put(group.getName(), group);
        for (ElementNode child : group.getChildren()) {
            if (child instanceof LayoutGroup)
                addGroup((LayoutGroup) child);
            else if (child instanceof Element)
                add((Element) child);
        }
    }

    public void addElement(Element element) {
        add(element);
    }
}
