/*
 * Gives a leaf a live view of its LayoutGroup: each getter reads the group at call time, so later
 * changes to the group show through without copying.
 */
package com.bravotix.engine.widget;

import com.obrenix.adengine.lk_view.ElementView;

/** What a leaf reads from its LayoutGroup. */
class GroupParent implements ElementView.Parent {
    private LayoutGroup group;

    GroupParent(LayoutGroup group) {
        this.group = group;
    }

    public float getX() { return group.getX(); }

    public float getY() { return group.getY(); }

    public float getAlpha() { return group.getAlpha(); }

    public float getRotation() { return group.getRotation(); }

    /**
     * Visibility is the group's visibility scale, a float, not an on/off flag.
     */
    public float getVisibility() { return group.getVisibilityScale(); }
}
