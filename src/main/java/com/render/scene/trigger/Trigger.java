/*
 * Lets commands reach LayoutGroup targets, which the base run does not handle, and exposes
 * attribute parsing as parseElement.
 */
package com.render.scene.trigger;

import com.bravotix.engine.core.EngineUtil;
import com.bravotix.engine.widget.LayoutGroup;
import com.obrenix.adengine.lk_command.TriggerElement;

import org.xmlpull.v1.XmlPullParser;

/** TriggerElement under this tree's names; its commands also reach LayoutGroups. */
public class Trigger extends TriggerElement {
    public Trigger(EngineUtil engine) {
        super(engine);
    }

    public boolean parseElement(XmlPullParser parser, String tag) {
        return parseAttributes(parser, tag);
    }

    @Override
    protected void run(Object target, String value) {
        // For a group, play and stop go to handleAction, and any other value, such as "false", is
        // passed to setVisible as the visibility state.
        if (!(target instanceof LayoutGroup))
            super.run(target, value);
        else if (value.equals("play") || value.equals("stop"))
            ((LayoutGroup) target).handleAction(value);
        else
            ((LayoutGroup) target).setVisible(value);
    }
}
