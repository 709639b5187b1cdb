/*
 * Holds a draw video ad read from a JSON block; its FrameLayout view is made lazily from AdTool's
 * context. render and startVideo post listener callbacks to the main looper, render failing with
 * code -1 without a view; destroy nulls the listener, so still-pending callbacks are skipped.
 */
package com.lannevel.adx.sdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;

import org.json.JSONObject;

import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the ADX SDK's draw (vertical video) ad (the maker's ADX SDK and its server cannot be
 * had here): made by AdxManager from the slot's "adx" block in the settings file. Its view is a
 * plain FrameLayout; render and startVideo answer on the main looper.
 */
public class LiquidDrawVideoAd {

    private final String payload;
    private final String extraInfo;
    private final String title;
    private final int duration;
    private final String uuid = UUID.randomUUID().toString();
    private View view;
    private InteractionListener listener;

    LiquidDrawVideoAd(JSONObject adx) {
        payload = adx.optString("payload");
        extraInfo = adx.optString("extra");
        title = adx.optString("title");
        duration = adx.optInt("duration");
    }

    public String getPayload() {
        return payload;
    }

    public String getUuid() {
        return uuid;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getId() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    /** Video length in seconds. */
    public int getDuration() {
        return duration;
    }

    public View getView() {
        if (view == null && AdTool.getAdTool().getContext() != null) {
            view = new FrameLayout(AdTool.getAdTool().getContext());
        }
        return view;
    }

    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        final View v = getView();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (v == null) {
                listener.onRenderFail(null, "no context", -1);
            } else {
                listener.onRenderSuccess(v, v.getWidth(), v.getHeight());
            }
        });
    }

    public void startVideo() {
        BLogger.d("ADX_STUB", "draw video start " + uuid);
        final View v = getView();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdShow(v, 0);
            }
        });
    }

    public void destroy() {
        BLogger.d("ADX_STUB", "draw video destroy " + uuid);
        listener = null;
        view = null;
    }

    public interface DrawVideoAdListener {
        void onError(int code, String message);

        void onLoad(List<LiquidDrawVideoAd> ads);
    }

    public interface InteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
