package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the Baidu ad SDK's splash ad; the real SDK cannot be had here.
 * load answers once on the main looper: it fills when the system property "adstub.&lt;unit id&gt;"
 * holds a price (getECPMLevel's unit; loaded, then cache success), else calls
 * onAdFailed("no fill") (this callback carries no code). show puts a plain view in the container
 * and plays present, dismissed; a tap on the view is a click.
 */
public class SplashAd extends StubAd {

    private final RequestParameters params;
    private final SplashInteractionListener listener;

    public SplashAd(Activity activity, String unitId, RequestParameters params, SplashInteractionListener listener) {
        super("splash", unitId);
        this.params = params;
        this.listener = listener;
    }

    public void load() {
        fetch(() -> listener.onAdFailed("no fill"), () -> {
            listener.onADLoaded();
            listener.onAdCacheSuccess();
        });
    }

    public void show(ViewGroup container) {
        if (!canShow()) {
            return;
        }
        View view = new View(container.getContext());
        view.setOnClickListener(v -> listener.onAdClick());
        container.addView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        post(() -> {
            listener.onAdPresent();
            listener.onAdDismissed();
        });
    }
}
