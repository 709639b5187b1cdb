/*
 * Reveals the scene-3 info container that was hidden at render. It is posted 3 s after exposure
 * and waits another 500 ms, then makes the layout visible and slides it up from one own height
 * below over 400 ms. The container therefore appears 3.5 s after exposure.
 */
package com.lannevel.union.sdk.draw;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

final class LayoutSlideRunnable implements Runnable {
    final UnionDrawVideoAdImpl drawAd;
    final RelativeLayout layout;

    LayoutSlideRunnable(UnionDrawVideoAdImpl drawAd, RelativeLayout layout) {
        this.drawAd = drawAd;
        this.layout = layout;
    }

    public final void run() {
        // A null layout does nothing.
        if(this.layout != null) {
            // 从自身底部滑入
            final TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
            animation.setDuration(400L);
            this.layout.postDelayed(new Runnable() {
                public void run() {
                    LayoutSlideRunnable.this.layout.setVisibility(View.VISIBLE);
                    LayoutSlideRunnable.this.layout.startAnimation(animation);
                }
            }, 500L);
        }

    }
}
