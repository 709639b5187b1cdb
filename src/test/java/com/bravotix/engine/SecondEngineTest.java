/*
 * Exercises the scene engine end to end under Robolectric. Each test builds an EngineUtil rooted
 * at a temporary folder, parses small XML snippets into elements, then drives time with idle and
 * checks view properties. Design coordinates are multiplied by engine.scale (s), while values
 * passed to move and to touch events are in pixels.
 */
package com.bravotix.engine;

import static com.obrenix.adengine.EngineTestUtil.at;
import static com.obrenix.adengine.EngineTestUtil.await;
import static com.obrenix.adengine.EngineTestUtil.draw;
import static com.obrenix.adengine.EngineTestUtil.idle;
import static com.obrenix.adengine.EngineTestUtil.png;
import static com.obrenix.adengine.EngineTestUtil.xml;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;

import com.bravotix.engine.core.EngineUtil;
import com.bravotix.engine.value.AnimatedValue;
import com.bravotix.engine.widget.EmitterContext;
import com.bravotix.engine.widget.FrameElement;
import com.bravotix.engine.widget.ImageElement;
import com.bravotix.engine.widget.LayoutGroup;
import com.bravotix.engine.widget.MaskedImage;
import com.bravotix.engine.widget.MediaView;
import com.bravotix.engine.widget.Particle;
import com.bravotix.engine.widget.ParticleEmitter;
import com.u2054.u189b.xmlscene.PathMotion;
import com.u2054.u189b.xmlscene.SceneParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SecondEngineTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private EngineUtil engine;
    private float s;

    @Before
    public void setUp() throws Exception {
        engine = new EngineUtil(RuntimeEnvironment.getApplication());
        // The trailing slash matters because sources such as 'a.png' are appended to rootPath, as
        // the cache lookup in job 3 shows.
        engine.rootPath = tmp.getRoot().getPath() + "/";
        s = engine.scale;
        png(tmp.getRoot(), "a.png", 8, 4);
        png(tmp.getRoot(), "b.png", 8, 4);
    }

    // Job 1
    @Test
    public void sceneParserStartsMovesAndStops() throws Exception {
        SceneParser scene = new SceneParser(engine);
        assertTrue(scene.readUntilEndTag(xml("<Scene><Group name='g' x='10'><Image name='img' src='a.png' x='5'/>"
                + "<Frame name='gf' frames='a.png,b.png' interval='50'/><AlphaAnimation><Alpha a='255' time='0'/><Alpha a='0' time='1000'/></AlphaAnimation></Group>"
                + "<Frame name='f' frames='a.png,b.png' interval='50'/><Text name='t' text=\"'hi'\"/>"
                + "<ImageNumber name='n' number='7' digits='d' w='10' h='10'/>"
                + "<Group name='h'><Text name='ht' text=\"'x'\"/></Group>"
                + "<Trigger><Command target='h' value='false'/></Trigger></Scene>"), "Scene"));
        View img = (View) engine.namedElements.get("img");
        FrameElement frame = (FrameElement) engine.namedElements.get("f");
        FrameElement inGroup = (FrameElement) engine.namedElements.get("gf");
        // Groups are flattened into their leaves: g gives img and gf, then come f, t and n, and h
        // gives ht, six in all; the trigger adds no child.
        assertEquals(6, engine.sceneRoot.getChildCount());
        // The image's x of 5 is added to its group's x of 10, giving 15 design units.
        assertEquals(15 * s, img.getTranslationX(), 0.01f);

        scene.start();
        assertTrue(scene.isStarted());
        assertEquals(View.VISIBLE, img.getVisibility());
        // The trigger's command targets group h with 'false', which Trigger.run passes to
        // setVisible, so ht starts hidden.
        assertEquals(View.INVISIBLE, ((View) engine.namedElements.get("ht")).getVisibility());
        idle(500);
        // Alpha runs from 255 to 0 over 1000 ms, so at 500 ms it is about 128 of 255.
        assertEquals(128 / 255f, img.getAlpha(), 0.02f);
        idle(50);
        // After 550 ms at a 50 ms interval, both frame elements show index 1, so grouped and
        // ungrouped frames advance alike.
        assertEquals(1, frame.getFrameIndex());
        assertEquals(1, inGroup.getFrameIndex());

        scene.move(3, 4);
        // move offsets are pixels, added on top of the scaled layout position.
        assertEquals(15 * s + 3, img.getTranslationX(), 0.01f);
        assertEquals(4, frame.getTranslationY(), 0.01f);
        // stop(true) hides the elements and freezes frame animation where it is; 150 ms later the
        // index has not moved.
        scene.stop(true);
        assertFalse(scene.isStarted());
        assertEquals(View.INVISIBLE, img.getVisibility());
        int held = frame.getFrameIndex();
        idle(150);
        assertEquals(held, frame.getFrameIndex());
        assertEquals(1, inGroup.getFrameIndex());
        scene.start();
        // stop(false) resets instead: the frame returns to index 0 and the alpha to 1.
        scene.stop(false);
        assertEquals(0, frame.getFrameIndex());
        assertEquals(1f, img.getAlpha(), 0.01f);
        assertFalse(new SceneParser(engine).readUntilEndTag(xml("<Scene><Image src='a.png'/>"), "Scene"));
    }

    // Job 2
    @Test
    public void layoutGroupInheritsParsesAndAnimates() throws Exception {
        engine.putVariable("vis", "1");
        LayoutGroup group = new LayoutGroup(engine);
        // Attributes inherit down the tree: img sits at 10 + 5 + 1 = 16 units across and 20 down,
        // takes the inner group's 30 degree angle, and takes the outer alpha of 128.
        assertTrue(group.parseElement(at("<Group name='outer' x='10' y='20' alpha='128' visibility='#vis' layered='1'>"
                + "<Group name='inner' x='5' angle='30'><Image name='img' src='a.png' x='1' xfermode='src_over'/></Group>"
                + "<Image name='collected' src='a.png'/>"
                + "<PositionAnimation><Position x='0' y='0' time='0'/><Position x='100' y='0' time='1000'/></PositionAnimation>"
                + "<Slider name='s'/><Button name='b' w='10' h='10'><Command target='inner' value='false'/></Button>"
                + "</Group>"), "Group"));
        engine.sceneRoot.addGroup(group);
        View img = (View) engine.namedElements.get("img");
        assertEquals(16 * s, img.getTranslationX(), 0.01f);
        assertEquals(20 * s, img.getTranslationY(), 0.01f);
        assertEquals(30f, img.getRotation(), 0f);
        assertEquals(128 / 255f, img.getAlpha(), 0.01f);
        // getImages reports one image, and the image named 'collected' is not registered by name.
        assertEquals(1, group.getImages().size());
        assertNull(engine.namedElements.get("collected"));

        group.setActive(1f);
        idle(500);
        // Position moves from 0 to 100 over 1000 ms, so at 500 ms the group adds 50 units: 16 + 50
        // = 66.
        assertEquals(66 * s, img.getTranslationX(), 0.5f);

        // Changing the variable bound by #vis re-evaluates visibility at once, and the group and
        // the slider publish their state as variables.
        engine.putVariable("vis", "0");
        assertEquals(View.INVISIBLE, img.getVisibility());
        assertEquals("0.0", engine.variables.getVariable("outer.visibility"));
        assertEquals("0", engine.variables.getVariable("s.visible"));
        engine.putVariable("vis", "1");
        // The touch lands 2 px inside the button, which sits at the group's 10 units plus 50
        // animated units, and 25 units down inside its 20 to 30 band; the button's command then
        // hides inner.
        float x = 10 * s + 50 * s + 2;
        assertTrue(engine.sceneRoot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 25 * s, 0)));
        assertEquals(View.INVISIBLE, img.getVisibility());
    }

    // Job 3
    @Test
    public void maskedImageCompositesIntoHostBuffer() throws Exception {
        png(tmp.getRoot(), "bg.png", 20, 20);
        ImageElement host = new ImageElement(engine);
        assertTrue(host.parseElement(at("<Image src='bg.png'/>"), "Image"));
        MaskedImage mask = new MaskedImage(engine, host);
        // The mask keeps its source's 8 units of width, and align='absolute' reads as align 1.
        assertTrue(mask.parseAttributes(at("<Mask src='b.png' xfermode='dst_in' align='absolute'/>"), null));
        assertEquals(8 * s, mask.width.getValue(), 0.5f);
        assertEquals(1, mask.getMaskAlign());
        // Rendering waits until both the host's bitmap and the scaled mask bitmap are available in
        // the cache.
        await(() -> host.getBitmap() != null
                && engine.cache.getBitmap(engine.rootPath + "b.png", engine.scale, 0) != null);
        mask.renderMask();
        // The result is sized to the host, while the shadow's description shows the 8×4 mask drawn
        // into it.
        assertEquals((int) host.width.getValue(), mask.getMaskedBitmap().getWidth());
        assertTrue(shadowOf(mask.getMaskedBitmap()).getDescription().contains("height=4.0 and width=8.0"));
    }

    // Job 4
    @Test
    public void mediaViewPlaysAndShowsCoverWhenStopped() throws Exception {
        png(tmp.getRoot(), "cover.png", 30, 20);
        // Registers clip.mp4 with the shadow player as 1000 ms long with no preparation delay, so
        // play can start at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(engine.rootPath + "clip.mp4"),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaView view = new MediaView(engine);
        view.setPath("cover.png");
        assertTrue(view.parseAttributes(at("<Video name='v' src='clip.mp4' x='3' w='30' h='20'/>"), null));
        assertEquals("v", view.getName());
        assertEquals(3 * s, view.getXValue(), 0f);
        assertEquals(30 * s, view.getWidthValue(), 0f);
        // Measure and layout come first so that draw has a size; before play, only the cover image
        // is drawn.
        view.measure(0, 0);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        assertTrue(draw(view).contains("cover.png"));

        view.play();
        assertTrue(view.getCurMediaplay().isPlaying());
        assertFalse(draw(view).contains("cover.png"));
        idle(500);
        // 500 ms into a 1000 ms clip gives progress 0.5.
        assertEquals(0.5f, view.getCurProcess(), 0.05f);
        view.setVideoMute(true);
        assertEquals(0f, shadowOf(view.getCurMediaplay()).getLeftVolume(), 0f);
        idle(600);
        // 1100 ms in, the clip has finished once, and the cover is drawn again.
        assertEquals(1, view.getCurPlayCount());
        assertTrue(draw(view).contains("cover.png"));

        view.startMedia("video", 1, "0.5", null, null);
        assertTrue(view.getCurMediaplay().isLooping());
        view.stop();
        // stop clears the current player, and playing a missing source creates none.
        assertNull(view.getCurMediaplay());
        view.setSource("missing.mp4");
        view.play();
        assertNull(view.getCurMediaplay());
    }

    // Job 5
    @Test
    public void particlesFollowBezierPathsAndDie() {
        EmitterContext context = new EmitterContext();
        context.range = 400;
        context.spread = new AnimatedValue(engine, null, "4", 0, null, false);
        context.timeStep = new AnimatedValue(engine, null, "1", 0, null, false);
        context.decay = new AnimatedValue(engine, null, "10", 0, null, false);
        Particle p = new Particle();
        p.x = 100;
        p.y = 100;
        p.size = 25;
        p.alpha = 255;
        List<Particle> list = new ArrayList<>(Arrays.asList(p));
        ParticleEmitter emitter = new ParticleEmitter();
        // One update shrinks the size from 25 by the decay of 10 to 15, gives a life between 1 and
        // 100, and sets bounds 15 wide.
        emitter.updateParticles(list, context);
        assertEquals(15f, p.size, 0f);
        assertTrue(p.life >= 1 && p.life <= 100);
        assertEquals(p.bounds.left + 15, p.bounds.right);
        emitter.updateParticles(list, context);
        emitter.updateParticles(list, context);
        // Two more updates remove the particle, leaving the list empty.
        assertTrue(list.isEmpty());
    }

    // Job 6
    @Test
    public void pathMotionFollowsPolyline() throws Exception {
        PathMotion path = new PathMotion(engine);
        assertTrue(path.parse(at("<Path x='1' y='2'><Position x='0' y='0'/><Position x='20' y='10'/></Path>"), "Path"));
        // x drives this shallow path: an x of 5 on the segment from (0,0) to (20,10) gives y 2.5,
        // and the offset (1,2) yields (6, 4.5); the 99 for y is ignored.
        path.move(5 * s, 99, false);
        assertEquals(6 * s, path.getX(), 0.01f);
        assertEquals(4.5f * s, path.getY(), 0.01f);
        // Input past the last point clamps to it: (20,10) plus the offset gives (21,12).
        path.move(100 * s, 0, false);
        assertEquals(21 * s, path.getX(), 0.01f);
        assertEquals(12 * s, path.getY(), 0.01f);
        path.move(30 * s, 0, true);
        // With the last argument true and an x of 30, y becomes 17 rather than the clamped 12.
        assertEquals(17 * s, path.getY(), 0.01f);

        PathMotion vertical = new PathMotion(engine);
        assertTrue(vertical.parse(at("<Path><Position x='0' y='0'/><Position x='5' y='20'/></Path>"), "Path"));
        // On the steep path y drives instead: a y of 10 on the segment to (5,20) gives x 2.5, and
        // the 99 for x is ignored.
        vertical.move(99, 10 * s, false);
        assertEquals(2.5f * s, vertical.getX(), 0.01f);
        assertEquals(10 * s, vertical.getY(), 0.01f);
        // An unclosed Path with a single point makes parse return false.
        assertFalse(new PathMotion(engine).parse(at("<Path><Position x='0' y='0'/>"), "Path"));
    }
}
