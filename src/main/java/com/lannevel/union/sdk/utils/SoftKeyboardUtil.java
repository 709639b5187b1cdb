/*
 * Keeps one process-wide watcher that hooks a global layout listener onto the front activity's
 * decor view. On each layout pass it compares the window's visible frame with the view's height.
 * start always removes any earlier listener first, and stop detaches the listener and clears the
 * shared state, so start and stop may be called repeatedly and in any order.
 */
package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;

/**
 * Watches, while an ad is shown, whether the soft keyboard opens over the front activity, and logs
 * each change.
 */
public final class SoftKeyboardUtil {
    private static final SoftKeyboardUtil INSTANCE = new SoftKeyboardUtil();
    private View rootView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private boolean keyboardShown;

    private SoftKeyboardUtil() {
    }

    public static SoftKeyboardUtil getInstance() {
        return INSTANCE;
    }

    public synchronized void startCheckKeyboardStatus() {
        stopCheckKeyboardStatus();
        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        final View root = activity.getWindow().getDecorView();
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                // Example: a 2000 px tall window with 1200 px visible leaves 800 px covered, which
                // is more than 500, so the keyboard counts as shown. A height of 0, before the
                // first layout, counts as hidden.
                int height = root.getHeight();
                // the keyboard takes more than a quarter of the window
                boolean shown = height > 0 && height - visible.height() > height / 4;
                // Only a change of state is logged.
                if (shown != keyboardShown) {
                    keyboardShown = shown;
                    BLogger.d("UAD_LOG", "soft keyboard " + (shown ? "shown" : "hidden"));
                }
            }
        };
        rootView = root;
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public synchronized void stopCheckKeyboardStatus() {
        if (rootView != null && layoutListener != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        rootView = null;
        layoutListener = null;
        keyboardShown = false;
    }
}
