/*
 * Adapts the engine's Button to live inside a LayoutGroup. setParentGroup links the two both ways,
 * and groupX and groupY hand the base class the group's current position, or 0 while no group is
 * set. Commands the button runs are built as Trigger objects that share this button's EngineUtil.
 */
package com.bravotix.engine.controls;

import com.bravotix.engine.core.EngineUtil;
import com.bravotix.engine.widget.LayoutGroup;
import com.obrenix.adengine.lk_command.Button;
import com.obrenix.adengine.lk_command.TriggerElement;
import com.render.scene.trigger.Trigger;

import org.xmlpull.v1.XmlPullParser;

/** A Button placed in a LayoutGroup; its commands reach LayoutGroups too. */
public class ButtonElement extends Button {
    private EngineUtil engine;
    private LayoutGroup group;

    public ButtonElement(EngineUtil engine) {
        super(engine);
        this.engine = engine;
    }

    /**
     * Registers the button with the group as well as storing it, so calling this twice with the
     * same group adds the button twice.
     */
    public void setParentGroup(LayoutGroup group) {
        this.group = group;
        group.addButton(this);
    }

    public boolean inflate(XmlPullParser parser, String tag) {
        return parseAttributes(parser, tag);
    }

    public void updatePosition() {
        update();
    }

    @Override
    protected float groupX() {
        return group != null ? group.getX() : 0f;
    }

    @Override
    protected float groupY() {
        return group != null ? group.getY() : 0f;
    }

    @Override
    protected TriggerElement createAction() {
        return new Trigger(engine);
    }
}
