package com.obrenix.adengine.lk_unlock;

import com.obrenix.adengine.lk_sdk.AdContext;

import org.xmlpull.v1.XmlPullParser;

/**
 * A named control that is shown while its group is visible. Its state is published as
 * "name.visible" ("1" or "0") so expressions can follow it.
 */
public class Slider {
    private AdContext context;
    private String name;
    private boolean visible = true;

    public Slider(AdContext context) {
        this.context = context;
    }

    /** Reads the name and skips to the end tag named tag; false at end of document or on error. */
    public boolean parseAttributes(XmlPullParser parser, String tag) {
        name = parser.getAttributeValue(null, "name");
        try {
            while (true) {
                int type = parser.next();
                if (type == XmlPullParser.END_DOCUMENT)
                    return false;
                if (type == XmlPullParser.END_TAG && parser.getName().equals(tag))
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public String getName() {
        return name;
    }

    /** "true", "false" or "toggle"; other states are ignored. */
    public void setVisibleState(String state) {
        if (state.equals("true"))
            visible = true;
        else if (state.equals("false"))
            visible = false;
        else if (state.equals("toggle"))
            visible = !visible;
        else
            return;
        if (name != null)
            context.setProperty(name + ".visible", visible ? "1" : "0");
    }
}
