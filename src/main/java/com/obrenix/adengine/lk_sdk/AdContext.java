/*
 * Holds the state that every element of one scene reaches through a shared AdContext: screen size
 * and density taken from the Android display metrics, the variable store with listeners per name,
 * the elements looked up by name, the registered animations and a bitmap manager. The constructor
 * reads the metrics, sizes the bitmap manager, and builds the root ElementContainer last.
 * loadBitmap records each path and owner view, so reload can decode them again and each bitmap
 * change redraws every owner. pauseAll remembers the animations it stopped, and resume restarts
 * only those.
 */
package com.obrenix.adengine.lk_sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;

import com.obrenix.adengine.bitmap.BitmapHandle;
import com.obrenix.adengine.bitmap.BitmapHolder;
import com.obrenix.adengine.bitmap.BitmapManager;
import com.obrenix.adengine.lk_animation.Animation;
import com.obrenix.adengine.lk_interfaces.AdApi;
import com.obrenix.adengine.lk_interfaces.BitmapSource;
import com.obrenix.adengine.lk_interfaces.TouchListener;
import com.obrenix.adengine.lk_variable.VariableListener;
import com.obrenix.adengine.lk_view.ElementContainer;
import com.obrenix.adengine.lk_view.ElementView;

import java.util.ArrayList;
import java.util.HashMap;

/** State shared by one hosted scene: views, variables, animations and the bitmap cache. */
public class AdContext {
    /** Variable store; a change is told to the listeners of that name. */
    public static class Variables {
        /**
         * Values are kept as text, so numbers such as the mode are stored as their decimal
         * strings.
         */
        private HashMap<String, String> values = new HashMap<String, String>();
        private HashMap<String, ArrayList<VariableListener>> listeners =
                new HashMap<String, ArrayList<VariableListener>>();

        public String getVariable(String name) {
            return values.get(name);
        }

        /**
         * Listeners are told even when the value is unchanged; Expression compares the new result
         * itself. The list is copied so that a callback may register more listeners.
         */
        public void setVariable(String name, String value) {
            values.put(name, value);
            ArrayList<VariableListener> list = listeners.get(name);
            if (list != null)
                for (VariableListener listener : new ArrayList<VariableListener>(list))
                    listener.onVariableChanged(name, value);
        }

        /**
         * A listener is added once per name, so "#a + #a" registers its expression once and gets
         * one callback for each change of a.
         */
        void addListener(String name, VariableListener listener) {
            ArrayList<VariableListener> list = listeners.get(name);
            if (list == null)
                listeners.put(name, list = new ArrayList<VariableListener>());
            if (!list.contains(listener))
                list.add(listener);
        }
    }

    /** Makes offscreen buffers of a fixed size. */
    public static class BitmapPool {
        public BitmapSource createBitmap(int width, int height, Bitmap.Config config) {
            // Each call builds a new holder of the given size and config.
            return new BitmapHolder(width, height, config);
        }
    }

    public Context androidContext;
    public AdApi api;
    public int viewWidth;
    public int viewHeight;
    /**
     * The display density: Expression multiplies scaled results by it, and loadBitmap passes it to
     * the bitmap manager.
     */
    public float scale;
    /** Prefixed to every file path a scene names. */
    public String basePath = "";
    public Variables variables = new Variables();
    public HashMap<String, Object> elements = new HashMap<String, Object>();
    public ArrayList<Object> controls = new ArrayList<Object>();
    public BitmapPool bitmapPool = new BitmapPool();
    public BitmapManager bitmaps = new BitmapManager();
    public ElementContainer container;
    /** Drawn under the scene when set. */
    public BitmapSource background;
    private ArrayList<Animation> animations = new ArrayList<Animation>();
    /**
     * The animations that pauseAll stopped; resume empties it.
     */
    private ArrayList<Animation> paused = new ArrayList<Animation>();
    /**
     * Full paths (basePath + src), each kept once, for reload.
     */
    private ArrayList<String> bitmapPaths = new ArrayList<String>();
    protected ArrayList<View> bitmapOwners = new ArrayList<View>();

    public AdContext(Context androidContext, AdApi api) {
        this.androidContext = androidContext;
        this.api = api;
        DisplayMetrics metrics = androidContext.getResources().getDisplayMetrics();
        viewWidth = metrics.widthPixels;
        viewHeight = metrics.heightPixels;
        scale = metrics.density;
        bitmaps.setScreenSize(viewWidth, viewHeight);
        bitmaps.onChanged = new Runnable() {
            @Override
            public void run() {
                // The list is read when the callback runs, so owners added after construction are
                // redrawn too.
                for (View owner : bitmapOwners)
                    owner.invalidate();
            }
        };
        // Built last because the container's constructor receives this context.
        container = new ElementContainer(this);
    }

    public View getView(String name) {
        Object element = elements.get(name);
        // An element that is not a View, such as a Slider, gives null.
        return element instanceof View ? (View) element : null;
    }

    /** Returns the named view and reports its clicks to listener. */
    public View getViewWithListener(String name, final TouchListener listener) {
        View view = getView(name);
        if (view != null && listener != null) {
            // This replaces any click listener the view already had.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick();
                }
            });
        }
        return view;
    }

    /** Restarts the animations pauseAll stopped and lets bitmap decoding go on. */
    public void resume() {
        for (Animation animation : paused)
            animation.start();
        // Clearing the list keeps a second resume from starting the same animations again.
        paused.clear();
        bitmaps.resumeLoading();
        if (api != null)
            api.resume();
    }

    /** Stops running animations and holds bitmap decoding until resume. */
    public void pauseAll() {
        for (Animation animation : animations) {
            // Only running animations are recorded, so one that was already stopped stays stopped
            // after resume, and a second pauseAll adds nothing.
            if (animation.isRunning()) {
                animation.stop();
                paused.add(animation);
            }
        }
        bitmaps.setLoadDelay(0);
        if (api != null)
            api.pause();
    }

    public void setMode(int mode) {
        // Stored as decimal text, so setMode(2) stores "2" and an expression reading #mode sees 2.
        variables.setVariable("mode", "" + mode);
    }

    public void setOrientation(int orientation) {
        variables.setVariable("orientation", "" + orientation);
    }

    public void setVisible(boolean visible) {
        // INVISIBLE hides the container but keeps its layout space, unlike GONE.
        container.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setBitmapListener(BitmapSource source) {
        background = source;
        container.invalidate();
    }

    /** Drops decoded bitmaps and file bytes, then decodes every loaded file again. */
    public void reload() {
        bitmaps.clearCache();
        bitmaps.clearAllCaches();
        // Every recorded path is requested again at level 3 and the current scale, whatever level
        // it was first loaded at.
        for (String path : bitmapPaths)
            bitmaps.getBitmap(path, scale, 3);
    }

    public void putVariable(String name, String value) {
        variables.setVariable(name, value);
    }

    public void setProperty(String name, String value) {
        variables.setVariable(name, value);
    }

    public void addVariableListener(String name, VariableListener listener) {
        variables.addListener(name, listener);
    }

    public void registerAnimation(Animation animation) {
        animations.add(animation);
    }

    /** A handle on basePath + src at the context scale, requested at level; owner is redrawn on change. */
    public BitmapSource loadBitmap(String src, View owner, int level) {
        String path = basePath + src;
        // The handle is made for the full path and scale; the request below starts the load, and
        // the path and owner are recorded for reload and redraws.
        BitmapHandle handle = new BitmapHandle(bitmaps, path, scale);
        bitmaps.getBitmap(path, scale, level);
        if (!bitmapPaths.contains(path))
            bitmapPaths.add(path);
        if (owner != null && !bitmapOwners.contains(owner))
            bitmapOwners.add(owner);
        return handle;
    }
}
