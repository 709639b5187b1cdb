package com.obrenix.adengine.lk_command;

import com.obrenix.adengine.lk_sdk.AdContext;
import com.obrenix.adengine.lk_sdk.interfaces.ContainerElement;
import com.obrenix.adengine.lk_sdk.interfaces.Element;
import com.obrenix.adengine.lk_unlock.Slider;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * Runs its {@code <Command target="name" value="..."/>} children on start: "play" and "stop" go to
 * a group's animations; "true", "false" and "toggle" set the target's visibility.
 */
public class TriggerElement {
    private AdContext context;
    private ArrayList<String[]> commands = new ArrayList<String[]>();

    public TriggerElement(AdContext context) {
        this.context = context;
    }

    /** Reads the commands up to the end tag named tag; false at end of document or on error. */
    public boolean parseAttributes(XmlPullParser parser, String tag) {
        try {
            while (true) {
                int type = parser.next();
                if (type == XmlPullParser.END_DOCUMENT)
                    return false;
                if (type == XmlPullParser.START_TAG && parser.getName().equals("Command")) {
                    commands.add(new String[] {parser.getAttributeValue(null, "target"),
                            parser.getAttributeValue(null, "value")});
                } else if (type == XmlPullParser.END_TAG && parser.getName().equals(tag)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void start() {
        for (String[] command : commands) {
            Object target = context.elements.get(command[0]);
            String value = command[1];
            if (target != null && value != null)
                run(target, value);
        }
    }

    /** Applies one command to its target. */
    protected void run(Object target, String value) {
        if (value.equals("play") || value.equals("stop")) {
            if (target instanceof ContainerElement)
                ((ContainerElement) target).handleAnimationCommand(value);
        } else if (target instanceof ContainerElement) {
            ((ContainerElement) target).setVisibleState(value);
        } else if (target instanceof Slider) {
            ((Slider) target).setVisibleState(value);
        } else if (target instanceof Element && !value.equals("toggle")) {
            ((Element) target).setVisibility(value.equals("true") ? 1f : 0f);
        }
    }
}
