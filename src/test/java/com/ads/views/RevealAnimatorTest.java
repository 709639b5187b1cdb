/*
 * Drives RevealAnimator and its views inside a Robolectric activity. The main looper is advanced
 * in 10 ms slices, and each test then checks which views sit directly on the decor view, along
 * with their visibility and layout. Path mode attaches the callback view and swaps it for a
 * floating ad when it finishes. View mode shows a close view instead and never calls the callback.
 */
package com.ads.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class RevealAnimatorTest {

    private Activity activity;
    private ViewGroup decor;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        decor = (ViewGroup) activity.getWindow().getDecorView();
        // frames follow the clock that the test advances, so animations keep their durations
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Advances the looper in ceil(ms/10) steps of 10 ms, so 600 gives 60 steps; with the
     * choreographer paused, each step delivers its due frames instead of the clock jumping once.
     */
    private static void idleFor(long ms) {
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /**
     * Looks only at the decor's direct children, so a view nested deeper is not found.
     */
    private <T extends View> List<T> onDecor(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (type.isInstance(decor.getChildAt(i))) {
                found.add(type.cast(decor.getChildAt(i)));
            }
        }
        return found;
    }

    /**
     * Counts finish calls, then still calls super so the callback's own finish handling runs as it
     * would without the subclass.
     */
    private static class CountingCallback extends RevealCallback {
        int finished;

        CountingCallback(Activity a) {
            super(a);
        }

        @Override
        public void onRevealFinished() {
            finished++;
            super.onRevealFinished();
        }
    }

    @Test
    public void pathModeRevealsCoverThenShowsFloatingAd() {
        CountingCallback cover = new CountingCallback(activity);
        // mode left unset: MODE_PATH
        RevealAnimator.RevealOptions options = new RevealAnimator.RevealOptions();
        options.pathSpec = "100,200,300,0,500";
        options.circleSpec = "100,200,40";

        // Right after show, the callback view is on the decor and no floating ad exists yet; both
        // change only once the looper advances.
        RevealAnimator.getInstance().show(cover, activity, activity, options);
        assertSame(decor, cover.getParent());
        assertTrue(onDecor(FloatingAdView.class).isEmpty());

        idleFor(600);
        assertEquals(1, cover.finished);
        assertNull(cover.getParent());
        List<FloatingAdView> floating = onDecor(FloatingAdView.class);
        assertEquals(1, floating.size());
        assertEquals(View.VISIBLE, floating.get(0).getVisibility());
        // The expected box surrounds the circleSpec: left 100 - 40 = 60, top 200 - 40 = 160, width
        // 2 × 40 = 80.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) floating.get(0).getLayoutParams();
        assertEquals(80, lp.width);
        assertEquals(60, lp.leftMargin);
        assertEquals(160, lp.topMargin);
    }

    @Test
    public void viewModeHidesCloseThenRevealsItAwayWithoutCallback() {
        CountingCallback callback = new CountingCallback(activity);
        RevealAnimator.RevealOptions options = new RevealAnimator.RevealOptions();
        options.mode = RevealAnimator.MODE_VIEW;
        options.pathSpec = "0,0,500,0,400";

        // In view mode the callback view is never attached, and the close view is added at once.
        RevealAnimator.getInstance().show(callback, activity, activity, options);
        List<CloseAdView> close = onDecor(CloseAdView.class);
        assertEquals(1, close.size());
        assertNull(callback.getParent());

        idleFor(200);
        assertEquals(View.VISIBLE, close.get(0).getVisibility());
        assertTrue(onDecor(FloatingAdView.class).isEmpty());

        // By 1000 ms the close view has turned invisible and a floating ad sits on the decor, yet
        // onRevealFinished was never called.
        idleFor(800);
        assertEquals(View.INVISIBLE, close.get(0).getVisibility());
        assertEquals(1, onDecor(FloatingAdView.class).size());
        assertEquals(0, callback.finished);
    }

    @Test
    public void pathModeWithoutCallbackViewShowsNothing() {
        // With no callback view and default options, show adds no floating ad even after 1100 ms.
        RevealAnimator.getInstance().show(null, activity, activity, new RevealAnimator.RevealOptions());
        idleFor(1100);
        assertTrue(onDecor(FloatingAdView.class).isEmpty());
    }

    @Test
    public void revealRunsEndRunnableOnlyWhenAnimationEnds() {
        View view = new View(activity);
        view.setVisibility(View.INVISIBLE);
        decor.addView(view);
        RevealAnimator.RevealOptions options = new RevealAnimator.RevealOptions();
        options.pathSpec = "10,10,100,0,500";
        options.scale = 2f;
        int[] runs = {0};

        // reveal shows the view at once and holds the end runnable until the animation ends;
        // afterwards the view is INVISIBLE again.
        RevealAnimator.getInstance().reveal(view, options, () -> runs[0]++);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(0, runs[0]);
        idleFor(600);
        assertEquals(1, runs[0]);
        assertEquals(View.INVISIBLE, view.getVisibility());
    }

    @Test
    public void hideCloseRunsEndRunnableAfterFadeOrNoneWhenUnset() {
        // The constructor attaches the close view to the given parent; its first child is the
        // mark, laid out 120 wide at left margin 0 for this spec.
        CloseAdView close = new CloseAdView(activity, decor, "x,1,2");
        assertSame(decor, close.getParent());
        View mark = close.getChildAt(0);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mark.getLayoutParams();
        assertEquals(120, lp.width);
        assertEquals(0, lp.leftMargin);

        int[] runs = {0};
        close.setAnimEndRunable(() -> runs[0]++);
        close.hideClose();
        // The runnable has not run 100 ms into the fade but has run by 400 ms, and the mark ends
        // GONE.
        idleFor(100);
        assertEquals(0, runs[0]);
        idleFor(300);
        assertEquals(1, runs[0]);
        assertEquals(View.GONE, mark.getVisibility());

        // With a null spec and no runnable set, hideClose still ends with the mark GONE.
        CloseAdView bare = new CloseAdView(activity, decor, null);
        bare.hideClose();
        idleFor(400);
        assertEquals(View.GONE, bare.getChildAt(0).getVisibility());
    }
}
