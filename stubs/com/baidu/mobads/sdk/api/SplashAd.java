package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the Baidu ad SDK's splash ad; the real SDK cannot be had here.
 * load answers once on the main looper: it fills when the system property "adstub.&lt;unit id&gt;"
 * holds a price (getECPMLevel's unit; loaded, then cache success), else calls
 * onAdFailed("no fill") (this callback carries no code). show puts a plain view in the container
 * and plays present, dismissed; a tap on the view is a click.
 */
public class SplashAd {

    private final String unitId;
    private final RequestParameters params;
    private final SplashInteractionListener listener;
    private boolean filled;
    private String ecpmLevel = "";

    public SplashAd(Activity activity, String unitId, RequestParameters params, SplashInteractionListener listener) {
        this.unitId = unitId;
        this.params = params;
        this.listener = listener;
    }

    public void load() {
        final String price = System.getProperty("adstub." + unitId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (price == null) {
                    listener.onAdFailed("no fill");
                    return;
                }
                ecpmLevel = String.valueOf(Integer.parseInt(price.trim()));
                filled = true;
                listener.onADLoaded();
                listener.onAdCacheSuccess();
            }
        });
    }

    public void show(ViewGroup container) {
        if (!filled) {
            Log.i("BaiduStub", "splash show before fill unitId=" + unitId);
            return;
        }
        View view = new View(container.getContext());
        view.setOnClickListener(v -> listener.onAdClick());
        container.addView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdPresent();
                listener.onAdDismissed();
            }
        });
    }

    public String getECPMLevel() {
        return ecpmLevel;
    }

    public void biddingSuccess(String price) {
        Log.i("BaiduStub", "splash win unitId=" + unitId + " price=" + price);
    }

    public void biddingFail(String reason) {
        Log.i("BaiduStub", "splash loss unitId=" + unitId + " reason=" + reason);
    }
}
