package com.bravotix.engine.widget;

import com.bravotix.engine.core.EngineUtil;
import com.obrenix.adengine.lk_view.ElementView;
import android.graphics.Bitmap;
import android.graphics.RectF;

/** The Image leaf under this tree's names; bounds is the same rectangle as rect. */
public class ImageElement extends ElementView implements LeafElement {
    public ImageElement(EngineUtil engine) {
        super(engine);
    }

    public RectF bounds = rect;

    public String getXfermode() {
        return xfermode;
    }

    public Bitmap getBitmap() {
        return getBackgroundBitmap();
    }
}
