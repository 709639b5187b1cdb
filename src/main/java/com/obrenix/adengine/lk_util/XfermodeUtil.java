package com.obrenix.adengine.lk_util;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;

import java.util.Locale;

public class XfermodeUtil {
    /** A PorterDuff mode by name, e.g. "dst_in" or "src_over"; null for null or an unknown name. */
    public static Xfermode getMode(String name) {
        if (name == null)
            return null;
        try {
            return new PorterDuffXfermode(PorterDuff.Mode.valueOf(name.trim().toUpperCase(Locale.ROOT)));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
