package com.bravotix.engine.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.garranor.api.BitmapSource;
import com.garranor.cache.BitmapHandle;
import com.garranor.cache.BitmapManager;
import com.garranor.cache.SizedBitmap;
import com.obrenix.adengine.lk_sdk.AdContext;
import com.render.scene.elements.SceneRoot;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * AdContext under this tree's names. Its bitmaps come from the garranor cache, with paths under
 * rootPath, and its offscreen buffers are SizedBitmaps.
 */
public class EngineUtil extends AdContext {
    public static class SizedBitmapPool extends AdContext.BitmapPool {
        @Override
        public SizedBitmap createBitmap(int width, int height, Bitmap.Config config) {
            return new SizedBitmap(width, height, config);
        }
    }

    /** Prefixed to every file path a scene names. */
    public String rootPath = "";
    public SizedBitmapPool bitmapPool = new SizedBitmapPool();
    /** The same map and list as elements and controls. */
    public HashMap<String, Object> namedElements = elements;
    public ArrayList<Object> allElements = controls;
    public BitmapManager cache = new BitmapManager();
    public SceneRoot sceneRoot;

    public EngineUtil(Context androidContext) {
        super(androidContext, null);
        super.bitmapPool = bitmapPool;
        container = sceneRoot = new SceneRoot(this);
        cache.setScreenSize(viewWidth, viewHeight);
        cache.onChanged = bitmaps.onChanged;
    }

    @Override
    public BitmapSource loadBitmap(String src, View owner, int level) {
        String path = rootPath + src;
        BitmapHandle handle = new BitmapHandle(cache, path, scale);
        cache.getBitmap(path, scale, level);
        if (owner != null && !bitmapOwners.contains(owner))
            bitmapOwners.add(owner);
        return handle;
    }

    public void publish(String name, String value) {
        setProperty(name, value);
    }
}
