/*
 * Plays a circular reveal on a view and, when it ends, hides that view and shows a FloatingAdView
 * built on the activity's decor view. show builds the end callback and picks the view to reveal
 * from options.mode: a new CloseAdView whose animation-end runnable starts the reveal, or the
 * callback view itself moved into the decor. reveal passes the options to revealCircle, which
 * parses a comma-separated spec of centre, radii and duration. Errors at each level are caught and
 * printed rather than rethrown.
 */
package com.ads.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

public class RevealAnimator {
    /**
     * Mode values compared against RevealOptions.mode in show; MODE_PATH has no initializer, so it
     * is 0, the same as an unset mode field.
     */
    public static int MODE_VIEW = 1;
    public static int MODE_PATH;
    /**
     * Shared instance created on the first getInstance call and returned on every later call.
     */
    public static RevealAnimator instance;

    public static RevealAnimator getInstance() {
        if (instance == null) {
            instance = new RevealAnimator();
        }
        return instance;
    }

    /**
     * Builds and starts a circular reveal on view from the values in path, shows the view while it
     * runs, then hides it and runs endCallback. Below API 21 (Lollipop) nothing happens and
     * endCallback is never run.
     */
    private void revealCircle(final View view, String path, float scale, final Runnable endCallback) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Defaults apply when path is empty or does not have exactly five fields: a circle
                // shrinking from radius 2500 to 0 around the view's top-left corner over 1000 ms.
                int centerX = 0, centerY = 0, startRadius = 2500, endRadius = 0, duration = 1000;
                if (!TextUtils.isEmpty(path)) {
                    String[] parts = path.split(",");
                    if (parts != null && parts.length == 5) {
                        try {
                            // Coordinates and radii are multiplied by scale and rounded by adding
                            // 0.5 before truncation; duration is not scaled. For
                            // "100,200,0,300,500" with scale 2 this gives centre (200,400), radii
                            // 0 to 600 and 500 ms. A bad number stops parsing there, so earlier
                            // fields keep their parsed values and the rest keep their defaults.
                            centerX = (int) (Integer.parseInt(parts[0]) * scale + 0.5f);
                            centerY = (int) (Integer.parseInt(parts[1]) * scale + 0.5f);
                            startRadius = (int) (Integer.parseInt(parts[2]) * scale + 0.5f);
                            endRadius = (int) (Integer.parseInt(parts[3]) * scale + 0.5f);
                            duration = Integer.parseInt(parts[4]);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
                Animator anim =
                        ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
                anim.setInterpolator(new AccelerateDecelerateInterpolator());
                anim.setDuration(duration);
                anim.setStartDelay(0);
                // The view must be visible for the reveal to be seen; the end listener sets it
                // INVISIBLE again.
                view.setVisibility(View.VISIBLE);
                anim.start();
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        try {
                            view.setVisibility(View.INVISIBLE);
                            if (endCallback != null) {
                                endCallback.run();
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the option's path spec and scale to revealCircle; a null options object throws here,
     * and the exception is caught and printed.
     */
    public void reveal(View view, RevealOptions options, final Runnable endCallback) {
        try {
            revealCircle(view, options.pathSpec, options.scale, endCallback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches the ad views to the activity's decor view and starts a reveal whose end shows
     * floatingAdView. MODE_VIEW reveals a new CloseAdView, and any other mode reveals the callback
     * view itself.
     */
    public void show(RevealCallback view, Context context, Activity activity, final RevealOptions options) {
        try {
            final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            final FloatingAdView floatingAdView = new FloatingAdView(context, decor, options.circleSpec);
            final Runnable endCallback = new Runnable() {
                @Override
                public void run() {
                    if (floatingAdView != null) {
                        floatingAdView.show();
                    }
                    // Only MODE_PATH (0) reports completion to the callback view; a mode other
                    // than 0 or 1 still moves and reveals the view but never calls
                    // onRevealFinished.
                    if (options.mode == RevealAnimator.MODE_PATH) {
                        if (view != null) {
                            view.onRevealFinished();
                        }
                    }
                }
            };
            if (options.mode == RevealAnimator.MODE_VIEW) {
                final CloseAdView closeAdView = new CloseAdView(context, decor, options.circleSpec);
                // The reveal on closeAdView starts from this runnable, which is registered before
                // hideClose is called.
                closeAdView.setAnimEndRunable(new Runnable() {
                    @Override
                    public void run() {
                        reveal(closeAdView, options, endCallback);
                    }
                });
                closeAdView.hideClose();
            }
            else {
                if (view != null) {
                    // A view can have only one parent, so it is detached first; addView would
                    // otherwise throw IllegalStateException.
                    ViewGroup parent = (ViewGroup) view.getParent();
                    if (parent != null) {
                        parent.removeView(view);
                    }
                    decor.addView(view);
                    reveal(view, options, endCallback);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static class RevealOptions {
        boolean repeat = false;

        /**
         * 揭示动画参数：中心x,中心y,起始半径,结束半径,时长
         */
        public String pathSpec;

        /**
         * Compared with MODE_VIEW and MODE_PATH; left at 0 it selects MODE_PATH.
         */
        public int mode;

        /**
         * Passed unchanged to the FloatingAdView and CloseAdView constructors.
         */
        public String circleSpec;

        int duration;

        /**
         * 大小
         */
        public float scale = 1f;

        boolean cancelable = false;

        boolean fromCenter = false;

        boolean keepVisible = false;
    }
}
