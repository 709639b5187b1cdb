/*
 * Parses scenes from XML into an AdContext whose container holds the resulting views, then checks
 * what the engine does with them: layout offsets, visibility, frame cycling, animations, image
 * compositing, particle stepping and key-position animation. Element attributes may hold
 * expressions over variables, so a putVariable or setVariable call is expected to reach the bound
 * views at once. Every test gets a fresh context whose basePath is a temporary folder holding two
 * 8 x 4 PNGs. Expected positions and sizes are therefore written as layout units times the context
 * scale s. Main-looper time is advanced with idle, and background image loads are waited for with
 * await.
 */
package com.obrenix.adengine;

import static com.obrenix.adengine.EngineTestUtil.at;
import static com.obrenix.adengine.EngineTestUtil.await;
import static com.obrenix.adengine.EngineTestUtil.draw;
import static com.obrenix.adengine.EngineTestUtil.idle;
import static com.obrenix.adengine.EngineTestUtil.png;
import static com.obrenix.adengine.EngineTestUtil.recorder;
import static com.obrenix.adengine.EngineTestUtil.xml;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.obrenix.adengine.lk_expression.Expression;
import com.obrenix.adengine.lk_expression.StringExpression;
import com.obrenix.adengine.lk_expression.FormattedText;
import com.obrenix.adengine.lk_interfaces.AdApi;
import com.obrenix.adengine.lk_interfaces.TouchListener;
import com.obrenix.adengine.lk_sdk.AdContext;
import com.obrenix.adengine.lk_sdk.KeyPositionAnimator;
import com.obrenix.adengine.lk_sdk.SdkWrapper;
import com.obrenix.adengine.lk_unlock.UnlockScene;
import com.obrenix.adengine.lk_view.AdContainerView;
import com.obrenix.adengine.lk_view.ElementView;
import com.obrenix.adengine.lk_view.Frame;
import com.obrenix.adengine.lk_view.FrameState;
import com.obrenix.adengine.lk_view.ImageElement;
import com.obrenix.adengine.lk_view.ImageNumber;
import com.obrenix.adengine.lk_view.Particle;
import com.obrenix.adengine.lk_view.ParticleEmitter;
import com.obrenix.adengine.lk_view.Text;
import com.obrenix.adengine.lk_view.UiElement;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SceneEngineTest {
    /**
     * Gives each test a new directory. setUp makes it the base path, so relative src attributes
     * resolve to files written there.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    private AdContext ctx;
    /**
     * Copy of ctx.scale. Layout units are expected to be multiplied by it, so x='10' is asserted
     * as 10 * s.
     */
    private float s;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ctx = new AdContext(app, null);
        // The trailing slash matters because paths are later built as basePath + "b.png".
        ctx.basePath = tmp.getRoot().getPath() + "/";
        s = ctx.scale;
        // Both fixtures are 8 x 4 pixels, so an Image or Frame with no w or h is expected to be 8
        // * s wide.
        png(tmp.getRoot(), "a.png", 8, 4);
        png(tmp.getRoot(), "b.png", 8, 4);
    }

    /**
     * Wraps body in a Scene root and asserts that parseUntilEnd returns true, meaning it reached
     * the matching end tag.
     */
    private UnlockScene scene(AdContext context, String body) throws Exception {
        UnlockScene scene = new UnlockScene(context);
        assertTrue(scene.parseUntilEnd(xml("<Scene>" + body + "</Scene>"), "Scene"));
        return scene;
    }

    /**
     * Uses at so the parser already stands on the Group start tag when parseAttributes reads it
     * and the children after it.
     */
    private UiElement group(String text) throws Exception {
        UiElement group = new UiElement(ctx);
        assertTrue(group.parseAttributes(at(text), "Group"));
        return group;
    }

    // Job 1
    @Test
    public void sdkWrapperHostsSceneAndVariables() throws Exception {
        // apiCalls captures the AdApi methods the wrapper invokes, and touches captures the
        // TouchListener methods. Both recorders return false or null, so only the names and their
        // order are checked.
        List<String> apiCalls = new ArrayList<>(), touches = new ArrayList<>();
        SdkWrapper sdk = new SdkWrapper(app, recorder(AdApi.class, apiCalls));
        // The scene is parsed into the wrapper's own context, so getView and the variables see the
        // same elements. basePath is copied so that a.png resolves.
        sdk.sdk.basePath = ctx.basePath;
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, sdk.getViewWidth());
        assertEquals(app.getResources().getDisplayMetrics().heightPixels, sdk.getViewHeight());
        assertEquals(app.getResources().getDisplayMetrics().density, sdk.getScale(), 0f);
        scene(sdk.sdk, "<Text name='t' text='@greet'/><Image name='i' src='a.png'/>");

        // The Text is bound to '@greet'. Both setVariable and putVariable are expected to update
        // its text without any further call.
        sdk.setVariable("greet", "hello");
        assertEquals("hello", ((Text) sdk.getView("t")).getText());
        sdk.putVariable("greet", "hi");
        assertEquals("hi", sdk.getVariable("greet"));
        assertEquals("hi", ((Text) sdk.getView("t")).getText());
        sdk.setText(sdk.getView("t"), "set");
        assertEquals("set", ((Text) sdk.getView("t")).getText());
        ElementView image = (ElementView) sdk.getView("i");
        // Images load asynchronously, so this polls for up to five seconds until the bitmap
        // arrives.
        await(() -> image.getBackgroundBitmap() != null);
        Bitmap loaded = image.getBackgroundBitmap();
        // reload is expected to recycle the bitmap loaded before and then load a new one.
        sdk.reload();
        await(() -> image.getBackgroundBitmap() != null);
        assertTrue(loaded.isRecycled());
        Bitmap bmp = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        // A bitmap passed to setImage is expected to be kept as the same instance, not copied.
        sdk.setImage(sdk.getView("i"), "0", bmp);
        assertSame(bmp, ((ElementView) sdk.getView("i")).getBackgroundBitmap());

        // One performClick must reach the listener as exactly one onClick.
        sdk.getViewWithListener("i", recorder(TouchListener.class, touches)).performClick();
        assertEquals(Arrays.asList("onClick"), touches);
        sdk.pauseAll();
        sdk.resume();
        assertEquals(Arrays.asList("pause", "resume"), apiCalls);
        sdk.setMode(2);
        sdk.setOrientation(1);
        // Mode and orientation are published as string variables, so 2 and 1 read back as "2" and
        // "1".
        assertEquals("2", sdk.getVariable("mode"));
        assertEquals("1", sdk.getVariable("orientation"));
        sdk.setVisible(false);
        assertEquals(View.INVISIBLE, sdk.sdk.container.getVisibility());
    }

    // Job 2
    @Test
    public void unlockSceneParsesShowsMovesAndHides() throws Exception {
        // The scene holds a Group holding an Image, a two-image Frame, a Text with a quoted
        // literal, and an ImageNumber whose number is the expression 40+2. It also holds an
        // Unknown element wrapping a Trigger.
        UnlockScene scene = scene(ctx, "<Group name='g' x='10'><Image name='img' src='a.png' x='5'/></Group>"
                + "<Frame name='f' frames='a.png,b.png' interval='50'/><Text name='t' text=\"'hi'\"/>"
                + "<ImageNumber name='n' number='40+2' digits='d' w='20' h='10'/>"
                + "<Unknown><Trigger><Command target='t' value='false'/></Trigger></Unknown>");
        View img = (View) ctx.elements.get("img");
        Frame frame = (Frame) ctx.elements.get("f");
        // There are four container children. Index 2 is the Text and index 3 the ImageNumber, and
        // the Unknown element adds none.
        assertEquals(4, ctx.container.getChildCount());
        // The Image's x='5' is added to the group's x='10', so its translationX is (10 + 5) * s =
        // 15 * s.
        assertEquals(15 * s, img.getTranslationX(), 0.01f);
        assertEquals("42", ((ImageNumber) ctx.container.getChildAt(3)).getDigits());
        // The Frame has no width, so it takes the first image's 8 pixels times s. The tolerance
        // allows for rounding.
        assertEquals(8 * s, frame.width.getValue(), 0.5f);

        scene.show();
        assertTrue(scene.isShown());
        View text = ctx.container.getChildAt(2);
        assertEquals("hi", ((Text) text).getText());
        assertEquals(View.VISIBLE, img.getVisibility());
        // With interval='50', 60 ms of looper time passes one tick, so the frame index moves from
        // 0 to 1.
        idle(60);
        assertEquals(1, frame.getFrameIndex());

        // After layout(3, 4), the image's x is expected to grow from 15 * s to 18 * s, and the
        // frame's translationY to equal 4.
        scene.layout(3, 4);
        assertEquals(18 * s, img.getTranslationX(), 0.01f);
        assertEquals(4, frame.getTranslationY(), 0.01f);
        // Hiding the scene makes every element INVISIBLE and is expected to reset this top-level
        // frame's index to 0.
        scene.setVisible(false);
        assertFalse(scene.isShown());
        assertEquals(View.INVISIBLE, img.getVisibility());
        assertEquals(View.INVISIBLE, frame.getVisibility());
        assertEquals(0, frame.getFrameIndex());
    }

    @Test
    public void textWidthFollowsItsText() throws Exception {
        // The wrapper gets a null AdApi, and this test still runs.
        SdkWrapper sdk = new SdkWrapper(app, null);
        scene(sdk.sdk, "<Text name='t' text='@greet'/><Text name='fixed' w='12' text='@greet'/>").show();
        sdk.setVariable("greet", "Hello");
        View text = sdk.getView("t");
        // A measure spec of 0 is UNSPECIFIED, so the measured width comes from the text content
        // alone.
        text.measure(0, 0);
        int shortWidth = text.getMeasuredWidth();
        sdk.setVariable("greet", "Hello there, friend");
        text.measure(0, 0);
        assertTrue(text.getMeasuredWidth() > shortWidth);
        View fixed = sdk.getView("fixed");
        fixed.measure(0, 0);
        // w='12' fixes the width at 12 * s truncated to int, whatever the text.
        assertEquals((int) (12 * s), fixed.getMeasuredWidth());
    }

    @Test
    public void frameInGroupCyclesWhileSceneShown() throws Exception {
        // The frame sits inside a group, so it is only cycled if the group passes show on to its
        // children.
        UnlockScene scene = scene(ctx, "<Group name='g'><Frame name='f' frames='a.png,b.png' interval='50'/></Group>");
        Frame frame = (Frame) ctx.elements.get("f");
        scene.show();
        idle(60);
        assertEquals(1, frame.getFrameIndex());
        // With the scene hidden, another 50 ms leaves the index at 1. The nested frame is expected
        // neither to advance nor to be reset.
        scene.setVisible(false);
        idle(50);
        assertEquals(1, frame.getFrameIndex());
    }

    @Test
    public void imageNumberWithoutSizeTakesItsDigits() throws Exception {
        // The digit images share the prefix d given by digits='d' and are each 3 x 5 pixels.
        png(tmp.getRoot(), "d_4.png", 3, 5);
        png(tmp.getRoot(), "d_2.png", 3, 5);
        scene(ctx, "<ImageNumber name='n' number='#n' digits='d'/>").show();
        ctx.putVariable("n", "4");
        View number = (View) ctx.elements.get("n");
        number.measure(0, 0);
        // The single digit "4" measures 3 * s by 5 * s, because no w or h is given.
        assertEquals((int) (3 * s), number.getMeasuredWidth());
        assertEquals((int) (5 * s), number.getMeasuredHeight());
        ctx.putVariable("n", "42");
        number.measure(0, 0);
        // "42" has two digits of 3 pixels each, so the widths add up to 6 * s.
        assertEquals((int) (6 * s), number.getMeasuredWidth());
    }

    @Test
    public void triggerAndSetGroupRules() throws Exception {
        // A top-level Trigger holds a Command that sets t's visibility to false. It is expected to
        // run when the scene is shown.
        UnlockScene scene = scene(ctx, "<Text name='t' text=\"'x'\"/><Trigger><Command target='t' value='false'/></Trigger>");
        scene.show();
        assertEquals(View.INVISIBLE, ((View) ctx.elements.get("t")).getVisibility());
        // a parsed element joins the group given by setGroup instead of the container
        UiElement g = group("<Group name='g' x='7'/>");
        UnlockScene second = new UnlockScene(ctx);
        second.setGroup(g);
        assertTrue(second.parseUntilEnd(xml("<S><Image name='j' src='a.png'/></S>"), "S"));
        // The group records its parsed child as a listener, and the container receives nothing.
        assertEquals(1, g.getListeners().size());
        // The child inherits the group's x='7', so its translationX is 7 * s.
        assertEquals(7 * s, ((View) g.getListeners().get(0)).getTranslationX(), 0.01f);
        // an unterminated scene or group fails
        assertFalse(new UnlockScene(ctx).parseUntilEnd(xml("<S><Image src='a.png'/>"), "S"));
        assertFalse(new UiElement(ctx).parseAttributes(at("<Group><Image src='a.png'/>"), "Group"));
    }

    // Job 3
    @Test
    public void groupInheritsTransformsAndRunsAnimations() throws Exception {
        // vis is set before parsing, so visibility='#vis' starts out visible.
        ctx.putVariable("vis", "1");
        // The image's x is 10 + 5 + 1 = 16 units and its y 20 units. It inherits the inner
        // rotation of 30 and the outer alpha of 128/255. The Slider and the Button are the two
        // controls counted below.
        UiElement outer = group("<Group name='outer' x='10' y='20' alpha='128' visibility='#vis'>"
                + "<Group name='inner' x='5' rotation='30'><Image name='img' src='a.png' x='1'/></Group>"
                + "<AlphaAnimation><Alpha a='255' time='0'/><Alpha a='0' time='1000'/></AlphaAnimation>"
                + "<Slider name='s'/><Button name='b' w='10' h='10'><Command target='inner' value='false'/></Button>"
                + "</Group>");
        ctx.container.add(outer);
        View img = (View) ctx.elements.get("img");
        assertEquals(16 * s, img.getTranslationX(), 0.01f);
        assertEquals(20 * s, img.getTranslationY(), 0.01f);
        assertEquals(30f, img.getRotation(), 0f);
        assertEquals(128 / 255f, img.getAlpha(), 0.01f);
        assertEquals(2, ctx.controls.size());

        // setActive starts the AlphaAnimation, which runs from 255 to 0 over 1000 ms. At 500 ms it
        // is near 127.5/255, and times the outer 128/255 that gives about 64/255.
        outer.setActive(1f);
        idle(500);
        assertEquals(64 / 255f, img.getAlpha(), 0.02f);
        // A scroll of 2 units on the outer group moves the image from 16 * s to 18 * s.
        outer.setScroll(2, 0);
        assertEquals(18 * s, img.getTranslationX(), 0.01f);

        // vis=0 hides the image and publishes the group's visibility as "0.0" and the slider's
        // visible as "0".
        ctx.putVariable("vis", "0");
        assertEquals(View.INVISIBLE, img.getVisibility());
        assertEquals("0.0", ctx.variables.getVariable("outer.visibility"));
        assertEquals("0", ctx.variables.getVariable("s.visible"));
        ctx.putVariable("vis", "1");
        assertEquals(View.VISIBLE, img.getVisibility());
        // Action 1 is ACTION_UP, aimed inside the 10 x 10 button. The button's Command hides the
        // inner group, so the image turns INVISIBLE.
        assertTrue(ctx.container.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 1, 5 * s + 10 * s + 2, 25 * s, 0)));
        assertEquals(View.INVISIBLE, img.getVisibility());
    }

    // Job 4
    @Test
    public void expressionsEvaluateAndReportChanges() {
        // Collects every value the expression reports through its listener.
        List<String> values = new ArrayList<>();
        // ifelse takes condition and value pairs and then a default. With n unset, #n evaluates as
        // 0, so the n==0 pair gives "none".
        StringExpression e = new StringExpression(ctx, "ifelse(#n>5,'many',#n==0,'none',@name)", values::add);
        assertEquals("none", e.getValue());
        ctx.putVariable("name", "few");
        ctx.putVariable("n", "9");
        assertEquals("many", e.getValue());
        // Setting n=0 after n=9 changes the result, so the listener's last reported value is
        // "none".
        ctx.putVariable("n", "0");
        assertEquals("none", e.getValue());
        assertEquals("none", values.get(values.size() - 1));
        // 3 matches neither condition, so the result falls through to @name, "few".
        ctx.putVariable("n", "3");
        assertEquals("few", e.getValue());
        // + joins strings, and a quoted literal keeps its space.
        assertEquals("a b-few", new StringExpression(ctx, "'a b' + '-' + @name", null).getValue());
        ctx.putVariable("m", "3");
        // 2.5 * 3 = 7.5 is expected as the string "7".
        assertEquals("7", new StringExpression(ctx, "2.5*#m", null).getValue());

        List<String> out = new ArrayList<>();
        // The comma list supplies one value per format specifier. For sms_unread_count, 150 is
        // shown as "99+" while 99 stays "99". %% prints a literal percent sign.
        new FormattedText(ctx, "%d new, %s%%", "#sms_unread_count,@name", out::add);
        ctx.putVariable("sms_unread_count", "150");
        assertEquals("99+ new, few%", out.get(out.size() - 1));
        ctx.putVariable("sms_unread_count", "99");
        assertEquals("99 new, few%", out.get(out.size() - 1));
    }

    @Test
    public void expressionRules() {
        List<Float> seen = new ArrayList<>();
        Expression e = new Expression(ctx, null, "(2+#v)*3 - 10/4 + 7%4", 0, (n, v) -> seen.add(v), false);
        // With v unset, (2 + 0) * 3 = 6, 10/4 = 2.5 by float division and 7 % 4 = 3, giving 6.5.
        assertEquals(6 - 2.5f + 3, e.getValue(), 0f);
        // With a null name, name holds the source text.
        assertEquals("(2+#v)*3 - 10/4 + 7%4", e.name);
        // A non-numeric value does not trigger the listener.
        ctx.putVariable("v", "x");
        assertTrue(seen.isEmpty());
        // With v=1 the result is 9 - 2.5 + 3 = 9.5, reported exactly once.
        ctx.putVariable("v", "1");
        assertEquals(Arrays.asList(9 - 2.5f + 3), seen);
        // The logical operators yield 1 for true. 0 counts as false inside ||.
        assertEquals(1f, new Expression(ctx, null, "!(1>2) && (2<=2 || 0)", 0, null, false).getValue(), 0f);
        // With the last argument true, a literal is multiplied by s. A null text falls back to the
        // default 7, which is expected unscaled.
        assertEquals(-4 * s, new Expression(ctx, "x", "-4", 0, null, true).getValue(), 0f);
        assertEquals(7f, new Expression(ctx, "x", null, 7, null, true).getValue(), 0f);
        // Splits only at top-level commas, keeping those inside parentheses or quotes, and trims
        // the spaces.
        assertEquals(Arrays.asList("a", "f(b,c)", "'d,e'"), Expression.split("a, f(b,c),'d,e'"));
        // A dangling operator makes the constructor throw IllegalArgumentException.
        try {
            new Expression(ctx, null, "2 +", 0, null, false);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    // Job 6
    @Test
    public void imageElementCompositesIntoOwnerBuffer() throws Exception {
        // A 20 x 20 owner background, so the 8 x 4 mask fits inside it.
        png(tmp.getRoot(), "bg.png", 20, 20);
        scene(ctx, "<Image name='o' src='bg.png'/>");
        ElementView owner = (ElementView) ctx.elements.get("o");
        // The element composites into the owner view's buffer, not into a view of its own.
        ImageElement mask = new ImageElement(ctx, owner);
        // The mask has no w or h, so it takes b.png's 8 x 4 times s. align='absolute' reads back
        // as 1.
        assertTrue(mask.inflate(at("<Mask src='b.png' xfermode='dst_in' x='4' align='absolute'/>"), ctx.basePath));
        assertEquals(8 * s, mask.width.getValue(), 0.5f);
        assertEquals(4 * s, mask.height.getValue(), 0.5f);
        assertEquals(1, mask.getAlign());
        // Both the owner background and the mask bitmap load asynchronously, so draw waits until
        // both exist.
        await(() -> owner.getBackgroundBitmap() != null
                && ctx.bitmaps.getBitmap(ctx.basePath + "b.png", ctx.scale, 0) != null);
        mask.draw();
        Bitmap buffer = mask.getCachedBitmap();
        // The cached buffer is as wide as the owner, truncated to int. The shadow description
        // records the mask drawn at 8 by 4.
        assertEquals((int) owner.width.getValue(), buffer.getWidth());
        assertTrue(shadowOf(buffer).getDescription().contains("height=4.0 and width=8.0"));
    }

    // Job 7
    @Test
    public void adContainerDrawsCoverWhileContentHidden() throws Exception {
        // Content and cover are both 30 x 20, and the measured size is expected to be exactly
        // that, unscaled.
        png(tmp.getRoot(), "c.png", 30, 20);
        png(tmp.getRoot(), "cover.png", 30, 20);
        AdContainerView view = new AdContainerView(ctx);
        view.setBasePath(ctx.basePath);
        view.setPath("cover.png");
        // inflate takes the view's name from the Content tag.
        assertTrue(view.inflate(at("<Content name='c' src='c.png'/>"), null));
        assertEquals("c", view.getName());
        view.measure(0, 0);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        assertEquals(30, view.getMeasuredWidth());
        assertEquals(20, view.getMeasuredHeight());

        // The shadow description names each drawn file. The cover shows before play, is absent
        // while playing, and shows again once the view is hidden.
        assertTrue(draw(view).contains("cover.png"));
        view.play();
        assertFalse(draw(view).contains("cover.png"));
        view.setVisible(false);
        assertTrue(draw(view).contains("cover.png"));
    }

    // Job 8
    @Test
    public void particlesFollowBezierPathsAndDie() {
        // Emission settings: rate 4, delta 1 and decay 10, within a height of 400.
        FrameState state = new FrameState();
        state.height = 400;
        state.rate = new Expression(ctx, null, "4", 0, null, false);
        state.delta = new Expression(ctx, null, "1", 0, null, false);
        state.decay = new Expression(ctx, null, "10", 0, null, false);
        Particle p = new Particle();
        p.x = 100;
        p.y = 100;
        p.size = 25;
        p.alpha = 255;
        List<Particle> list = new ArrayList<>(Arrays.asList(p));
        ParticleEmitter emitter = new ParticleEmitter();
        emitter.updateParticles(list, state);
        // One update shrinks size by the decay of 10, so 25 becomes 15.
        assertEquals(15f, p.size, 0f);
        assertTrue(p.lifeSpan >= 1 && p.lifeSpan <= 100);
        // lifeSpan is expected to match, within 2, the distance from the start (100, 100) to the
        // chosen end point.
        assertEquals(Math.round(Math.hypot(p.end.x - 100, p.end.y - 100)), (int) p.lifeSpan, 2);
        // bounds is a square whose side equals the new size of 15.
        assertEquals(new Rect(p.bounds.left, p.bounds.top, p.bounds.left + 15, p.bounds.top + 15), p.bounds);
        emitter.updateParticles(list, state);
        emitter.updateParticles(list, state);
        // Two more updates take size from 15 to 5 and then below 0, after which the particle is
        // removed from the list.
        assertTrue(list.isEmpty());
        assertNotNull(emitter.getPaint().getMaskFilter());
    }

    // Job 9
    @Test
    public void animatorDeceleratesThroughKeyPositions() {
        List<Float> updates = new ArrayList<>();
        boolean[] finished = {false};
        // Animates from 0 to 100 over 2000 ms through the key positions 0 and 1.
        new KeyPositionAnimator().animate(2000, 0, 100, new KeyPositionAnimator.Listener() {
            @Override public void onUpdate(float percent) { updates.add(percent); }
            @Override public void onFinished() { finished[0] = true; }
        }, new float[] {0, 1});
        // 5000 ms is well past the 2000 ms duration. The last update must be exactly 100, and the
        // first must lie strictly between the ends.
        idle(5000);
        assertTrue(finished[0]);
        assertEquals(100f, updates.get(updates.size() - 1), 0f);
        assertTrue(updates.get(0) > 0 && updates.get(0) < 100);
    }

    @Test
    public void animatorKeepsSpansOfSameSignSegmentsAndRestarts() {
        List<Float> updates = new ArrayList<>();
        int[] finished = {0};
        KeyPositionAnimator.Listener listener = new KeyPositionAnimator.Listener() {
            @Override public void onUpdate(float percent) { updates.add(percent); }
            @Override public void onFinished() { finished[0]++; }
        };
        KeyPositionAnimator animator = new KeyPositionAnimator();
        // The same animator is started twice. Only one onFinished is expected, so the second call
        // takes the place of the first.
        for (int i = 0; i < 2; i++)
            animator.animate(2000, 0, 100, listener, new float[] {0.5f, 1, 0.5f, 1});
        idle(5000);
        assertEquals(1, finished[0]);
        assertEquals(100f, updates.get(updates.size() - 1), 0f);
        // The key positions go back and forth, yet every reported value stays within 0..100.
        for (float u : updates)
            assertTrue(u >= 0 && u <= 100);
    }
}
