package com.ads.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A cover over the whole container with a close mark at the circle spec's place. The cover is put
 * on the container as soon as it is made.
 */
public class CloseAdView extends FrameLayout {

    private final View closeMark;
    private Runnable animEndRunable;

    public CloseAdView(Context context, ViewGroup container, String circleSpec) {
        super(context);
        setBackgroundColor(0x99000000);
        closeMark = new View(context);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(0xFFCCCCCC);
        closeMark.setBackground(shape);
        addView(closeMark, FloatingAdView.circleParams(circleSpec));
        container.addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAnimEndRunable(Runnable runnable) {
        animEndRunable = runnable;
    }

    /**
     * Fades the close mark out; when the fade ends the mark is gone and the end runnable runs.
     */
    public void hideClose() {
        ObjectAnimator anim = ObjectAnimator.ofFloat(closeMark, View.ALPHA, 1f, 0f);
        anim.setDuration(300);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                closeMark.setVisibility(View.GONE);
                if (animEndRunable != null) {
                    animEndRunable.run();
                }
            }
        });
        anim.start();
    }
}
