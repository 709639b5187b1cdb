package com.bravotix.engine.graphics;

import android.graphics.Xfermode;

import com.obrenix.adengine.lk_util.XfermodeUtil;

public class XferModes {
    /** A PorterDuff mode by name, e.g. "dst_in"; null for null or an unknown name. */
    public static Xfermode parse(String name) {
        return XfermodeUtil.getMode(name);
    }
}
