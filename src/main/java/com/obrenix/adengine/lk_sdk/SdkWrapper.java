package com.obrenix.adengine.lk_sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.obrenix.adengine.lk_interfaces.AdApi;
import com.obrenix.adengine.lk_interfaces.BitmapSource;
import com.obrenix.adengine.lk_interfaces.TouchListener;
import com.obrenix.adengine.lk_view.ElementView;
import com.obrenix.adengine.lk_view.Text;

/** Public entry point wrapping the engine context. */
public class SdkWrapper {
    /**
     * Public, so callers can also reach the context directly.
     */
    public AdContext sdk;

    public SdkWrapper(Context activity, AdApi controller) {
        sdk = new AdContext(activity, controller);
    }

    /** Returns the width of the top view. */
    public int getViewWidth() {
        return sdk.viewWidth;
    }

    /** Returns the height of the top view. */
    public int getViewHeight() {
        return sdk.viewHeight;
    }

    /** Returns a view by name. */
    public View getView(String name) {
        return sdk.getView(name);
    }

    /** Returns a view by name. */
    public View getViewWithListener(String name, TouchListener listener) {
        return sdk.getViewWithListener(name, listener);
    }

    /** Resumes the engine. */
    public void resume() {
        sdk.resume();
    }

    /** Sets the engine mode. */
    public void setMode(int mode) {
        sdk.setMode(mode);
    }

    /** Sets the text of a Text object. */
    public void setText(View view, String text) {
        // Views that are null or not Text are ignored without notice.
        if(view != null && view instanceof Text)
            ((Text)view).setText(text);
    }

    /** Sets the image of a Bitmap object. */
    public void setImage(View view, String index, Bitmap bmp) {
        // Views that are null or not ElementView are ignored. The index is passed through
        // unchanged.
        if(view != null && view instanceof ElementView)
            ((ElementView)view).setImage(index, bmp);
    }

    /** Sets the bitmap source. */
    public void setBitmapListener(BitmapSource listener) {
        sdk.setBitmapListener(listener);
    }

    /** Sets a variable value in the variable store. */
    public void setVariable(String name, String value) {
        // With no variable store this is a no-op. putVariable always delegates instead.
        if(sdk.variables != null)
            sdk.variables.setVariable(name, value);
    }

    /** Enables or disables the view visibility. */
    public void setVisible(boolean state) {
        sdk.setVisible(state);
    }

    /** Returns a variable value, or null when there is no variable store. */
    public String getVariable(String name) {
        // Null here means there is no store, as distinct from an empty value.
        if(sdk.variables != null)
            return sdk.variables.getVariable(name);
        else
            return null;
    }

    /** Reloads the scene. */
    public void reload() {
        sdk.reload();
    }

    /** Sets the screen orientation. */
    public void setOrientation(int orientation) {
        sdk.setOrientation(orientation);
    }

    /** Passes a variable value to the engine. */
    public void putVariable(String name, String value) {
        // Unlike setVariable, this goes through AdContext even when variables is null.
        sdk.putVariable(name, value);
    }

    /** Pauses the engine. */
    public void pauseAll() {
        sdk.pauseAll();
    }

    /** Returns the scale multiplier for the view overall. */
    public float getScale() {
        // Read at call time, so it reflects the current context scale.
        return sdk.scale;
    }
}
