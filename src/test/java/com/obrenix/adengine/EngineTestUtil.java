package com.obrenix.adengine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.Xml;
import android.view.View;

import org.xmlpull.v1.XmlPullParser;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Scene XML, image files and call recorders for the engine tests. */
public final class EngineTestUtil {
    public static XmlPullParser xml(String text) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(text));
        return parser;
    }

    /** A parser of text standing on its first tag. */
    public static XmlPullParser at(String text) throws Exception {
        XmlPullParser parser = xml(text);
        parser.nextTag();
        return parser;
    }

    /** Draws view into a 30 x 20 bitmap and gives the shadow's description of what was drawn. */
    public static String draw(View view) {
        Bitmap target = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(target));
        return shadowOf(target).getDescription();
    }

    /** Runs the main looper's clock forward ms milliseconds. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Writes a w x h PNG named name into dir. */
    public static File png(File dir, String name, int w, int h) throws Exception {
        File file = new File(dir, name);
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB), "png", file);
        return file;
    }

    /** An implementation of type that records the names of the methods called on it. */
    @SuppressWarnings("unchecked")
    public static <T> T recorder(Class<T> type, List<String> calls) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    return method.getReturnType() == boolean.class ? false : null;
                });
    }

    /** Runs the main looper until done holds, for at most five seconds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }
}
