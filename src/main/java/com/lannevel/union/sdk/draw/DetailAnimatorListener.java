/*
 * Drives the detail animation that render() starts for the tt self-render layout. Once it starts,
 * the action button is shown after 3 s and selected after 5 s. When it ends, the detail card is
 * shown and slid in.
 */
package com.lannevel.union.sdk.draw;

import android.animation.Animator;
import android.os.Handler;
import android.view.View;

final class DetailAnimatorListener implements Animator.AnimatorListener {
    final UnionDrawVideoAdImpl drawAd;

    DetailAnimatorListener(UnionDrawVideoAdImpl drawAd) {
        this.drawAd = drawAd;
    }

    public final void onAnimationCancel(Animator animator) {
    }

    public final void onAnimationEnd(Animator animator) {
        // The card slides from the -1000 set in render to 0 over 300 ms.
        this.drawAd.drawViewHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
        this.drawAd.drawViewHolder.rl_ad_detail_card.animate().translationX(0.0F).setDuration(300L).start();
    }

    public final void onAnimationRepeat(Animator animator) {
    }

    /**
     * Both steps are timed from the start of the animation, not its end.
     */
    public final void onAnimationStart(Animator animator) {
        (new Handler()).postDelayed(new DetailShowRunnable(this), 3000L);
        (new Handler()).postDelayed(new DetailSelectRunnable(this), 5000L);
    }
}
