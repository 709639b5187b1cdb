package com.ads.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * The cover view that RevealAnimator lays over the Activity's decor in path mode and shrinks away.
 */
public class RevealCallback extends View {

    public RevealCallback(Context context) {
        super(context);
        setBackgroundColor(0x99000000);
    }

    /**
     * Called once the reveal has ended and the floating view is shown: the cover leaves the decor.
     */
    public void onRevealFinished() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }
}
