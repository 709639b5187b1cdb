/*
 * Builds and runs one node of an ad's UI tree from XML. parseAttributes reads this node's
 * attributes into Expressions, then walks the child tags and hands each one to a handler from
 * parseHandlers. The handler builds the child, links it through setParent (which also makes it a
 * listener here) and registers named children in context.elements. When the matching closing tag
 * arrives, applyExpressions subscribes this node to its own expressions. Position, rotation, alpha
 * and visibility are worked out on demand by walking up the parent chain, while changes flow
 * downward as setters and onPropertyChanged call notifyPropertyChanged on every listener.
 */
package com.obrenix.adengine.lk_view;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

import com.obrenix.adengine.lk_animation.Animation;
import com.obrenix.adengine.lk_animation.AlphaAnimation;
import com.obrenix.adengine.lk_animation.PositionAnimation;
import com.obrenix.adengine.lk_animation.RotationAnimation;
import com.obrenix.adengine.lk_command.Button;
import com.obrenix.adengine.lk_expression.Expression;
import com.obrenix.adengine.lk_sdk.AdContext;
import com.obrenix.adengine.lk_sdk.interfaces.ContainerElement;
import com.obrenix.adengine.lk_sdk.interfaces.Element;
import com.obrenix.adengine.lk_sdk.interfaces.ElementHandler;
import com.obrenix.adengine.lk_unlock.Slider;

/**
 * Acts both as a container that parses and owns children and as a child listed under its own
 * parent; it is also the listener for its own expressions through onUpdate.
 */
public class UiElement implements Expression.ExpressionListener,
        ContainerElement, Element {

    /**
     * Shift set by setOffset; with offsetY it is added in getX/getY, so it moves this node and
     * every descendant that reads its position through the parent chain.
     */
    private float offsetX;

    protected float offsetY;
    protected Object tag;
    protected Expression x;
    protected Expression y;
    protected Expression width;
    protected Expression clip;
    private Expression layered;
    protected Expression height;
    protected Expression alpha;
    protected Expression visibility;
    protected String name;
    protected AdContext context;
    /**
     * Maps a child tag name to the code that builds that child; parseAttributes skips tags that
     * are not in the map.
     */
    protected HashMap<String, ElementHandler<XmlPullParser, Void>> parseHandlers;
    /**
     * Layered images without a source, kept here instead of being linked into the tree.
     */
    protected ArrayList<ElementView> images;
    /**
     * Scroll amounts from setScroll, added in getX/getY alongside the offsets.
     */
    private float scrollY;
    private float scrollX;
    /**
     * Extra rotations from setRotationX/setRotationY, added on top of the expression values.
     */
    private float rotationXOffset;
    private float rotationYOffset;
    private Expression rotation;
    /**
     * Elements told of changes through notifyPropertyChanged; setParent on a child appends that
     * child here.
     */
    protected ArrayList<Element> listeners;
    /**
     * Second alpha factor on the 0–255 scale; it stays 255, which changes nothing, until setAlpha
     * is called.
     */
    private float extraAlpha;
    private UiElement parent;
    private float rotationOffset;
    /**
     * Evaluated once from the active attribute at parse time, default 1; it multiplies into
     * getEffectiveVisibility, so 0 hides the whole subtree.
     */
    private float active;
    /**
     * Animations that parsed successfully, started, stopped and reset together by this node.
     */
    private ArrayList<Animation> animations;
    private Expression rotationX;
    private Expression rotationY;
    /**
     * Sliders parsed here get no parent, so onPropertyChanged shows and hides them directly when
     * this node's visibility changes.
     */
    private ArrayList<Slider> sliders;
    /**
     * Filled only through addButton; each button is refreshed whenever this node's position
     * changes.
     */
    private ArrayList<Button> buttons;

    /**
     * Sets up empty collections and the handler map only; every Expression field stays null until
     * parseAttributes runs, so getters must not be called before that.
     */
    public UiElement(AdContext context) {
        this.context = context;
        listeners = new ArrayList<Element>();
        extraAlpha = 255.0f;

        animations = new ArrayList<Animation>();

        sliders = new ArrayList<Slider>();
        buttons = new ArrayList<Button>();

        images = new ArrayList<ElementView>();
        initParsers();
    }

    /**
     * Links an image into the tree: it inherits this node's tag, becomes a listener through
     * setParent and can be found by name. It is not added to images.
     */
    private void addImage(ElementView view) {
        view.setTag(tag);
        view.setParent(this);
        if (view.getName() != null)
            context.elements.put(view.getName(), view);
    }

    public ArrayList<ElementView> getImages() {
        return images;
    }

    /**
     * Called from the constructor, so an override in a subclass runs before that subclass's own
     * field initialisers.
     */
    protected void initParsers() {

        parseHandlers = new HashMap<String, ElementHandler<XmlPullParser, Void>>();

        parseHandlers.put("Image", new ElementHandler<XmlPullParser, Void>() {

            @Override
            public Void handle(XmlPullParser parser) {
                parseImage(parser);
                return null;
            }
        });

        parseHandlers.put("Frame", new ElementHandler<XmlPullParser, Void>() {

            @Override
            public Void handle(XmlPullParser parser) {
                parseFrame(parser);
                return null;
            }
        });

        parseHandlers.put("Text", new ElementHandler<XmlPullParser, Void>() {

            @Override
            public Void handle(XmlPullParser parser) {
                parseText(parser);
                return null;
            }
        });

        parseHandlers.put("ImageNumber",
                new ElementHandler<XmlPullParser, Void>() {

                    @Override
                    public Void handle(XmlPullParser parser) {
                        parseImageNumber(parser);
                        return null;
                    }
                });

        parseHandlers.put("Slider", new ElementHandler<XmlPullParser, Void>() {

            @Override
            public Void handle(XmlPullParser parser) {
                parseSlider(parser);
                return null;
            }
        });

        parseHandlers.put("Button", new ElementHandler<XmlPullParser, Void>() {

            @Override
            public Void handle(XmlPullParser parser) {
                parseButton(parser);
                return null;
            }
        });

        parseHandlers.put("Group", new ElementHandler<XmlPullParser, Void>() {

            @Override
            public Void handle(XmlPullParser parser) {
                parseGroup(parser);
                return null;
            }
        });



        parseHandlers.put("PositionAnimation",
                new ElementHandler<XmlPullParser, Void>() {

                    @Override
                    public Void handle(XmlPullParser parser) {
                        parsePositionAnimation(parser);
                        return null;
                    }
                });

        parseHandlers.put("AlphaAnimation",
                new ElementHandler<XmlPullParser, Void>() {

                    @Override
                    public Void handle(XmlPullParser parser) {
                        parseAlphaAnimation(parser);
                        return null;
                    }
                });

        parseHandlers.put("RotationAnimation",
                new ElementHandler<XmlPullParser, Void>() {

                    @Override
                    public Void handle(XmlPullParser parser) {
                        parseRotationAnimation(parser);
                        return null;
                    }
                });

    }

    /**
     * Each animation parser keeps the animation only if its parse succeeds, registering it with
     * the context and keeping it locally so play, stop and reset on this node reach it.
     */
    private void parseRotationAnimation(XmlPullParser parser) {
        RotationAnimation animation = new RotationAnimation(this);
        if (animation.parse(parser)) {
            context.registerAnimation(animation);
            animations.add(animation);

        }
    }

    private void parseAlphaAnimation(XmlPullParser parser) {
        AlphaAnimation animation = new AlphaAnimation(this);
        if (animation.parse(parser)) {
            context.registerAnimation(animation);
            animations.add(animation);

        }
    }

    private void parsePositionAnimation(XmlPullParser parser) {
        PositionAnimation animation = new PositionAnimation(this);
        if (animation.parse(parser)) {
            context.registerAnimation(animation);
            animations.add(animation);

        }
    }

    /**
     * The tag is set before parsing so the group's own children inherit it. The nested group's
     * parseAttributes reads up to its closing Group tag, so this node's loop resumes after it.
     * Only a successful parse links it as a child and registers its name.
     */
    private void parseGroup(XmlPullParser parser) {
        UiElement element = new UiElement(context);
        element.setTag(tag);
        if (element.parseAttributes(parser, "Group")) {
            element.setParent(this);
            if (element.getName() != null)
                context.elements.put(element.getName(), element);
        }
    }

    /**
     * The parent link is made before parsing; only a successful parse adds the button to
     * context.controls and the name map.
     */
    private void parseButton(XmlPullParser parser) {
        Button button = new Button(context);
        button.setParent(this);
        if (button.parseAttributes(parser, "Button")) {
            context.controls.add(button);
            if (button.getName() != null)
                context.elements.put(button.getName(), button);
        }
    }

    /**
     * On success the slider is registered as a control and by name, and kept in sliders for
     * visibility changes.
     */
    private void parseSlider(XmlPullParser parser) {
        Slider slider = new Slider(context);

        if (slider.parseAttributes(parser, "Slider")) {
            context.controls.add(slider);
            if (slider.getName() != null)
                context.elements.put(slider.getName(), slider);
            sliders.add(slider);

        }
    }

    /**
     * Relies on layered, which parseAttributes sets before its child loop starts.
     */
    private void parseImage(XmlPullParser parser) {
        ElementView element = new ElementView(context);

        if (element.parseElement(parser, "Image")) {
            // layered images without a source are collected instead of attached
            if (layered.getValue() != 1.0f
                    || !TextUtils.isEmpty(element.getSrc()))
                addImage(element);
            else
                addImageToList(element);
        }
    }

    private void addImageToList(ElementView element) {
        images.add(element);
    }

    /**
     * Frame, Text and ImageNumber follow one pattern: parse, then inherit the tag, link as a child
     * and register by name. A failed parse leaves the child unlinked.
     */
    private void parseFrame(XmlPullParser parser) {
        Frame element = new Frame(context);

        if (element.parseElement(parser, "Frame")) {
            element.setTag(tag);
            element.setParent(this);

            if (element.getName() != null)
                context.elements.put(element.getName(), element);
        }
    }

    private void parseText(XmlPullParser parser) {
        Text element = new Text(context);

        if (element.parseElement(parser, "Text")) {
            element.setTag(tag);
            element.setParent(this);

            if (element.getName() != null)
                context.elements.put(element.getName(), element);

        }

    }

    private void parseImageNumber(XmlPullParser parser) {
        ImageNumber number = new ImageNumber(context);

        if (number.parseElement(parser, "ImageNumber")) {
            number.setTag(tag);
            number.setParent(this);

            if (number.getName() != null)
                context.elements.put(number.getName(), number);
        }
    }

    /**
     * Absolute x adds x, scroll and offset at each level up the parent chain. Example: parent at
     * 100, own x 20, scrollX -10 and offsetX 5 give 115.
     */
    public float getX() {
        return (parent != null ? parent.getX() : 0.0f) + x.getValue()
                + scrollX + offsetX;
    }

    public float getY() {
        return (parent != null ? parent.getY() : 0.0f) + y.getValue()
                + scrollY + offsetY;
    }

    /**
     * Alpha is on a 0–255 scale. The parent's alpha becomes a 0–1 factor, and extraAlpha (set by
     * setAlpha) scales the result again. Example: alpha 200, parent 128, extraAlpha 255 gives 200 ×
     * 0.502 × 1 + 0.5 = 100.89, so 100.
     */
    public float getAlpha() {
        float parentAlpha = 1.0f;
        if (parent != null) {
            parentAlpha = parent.getAlpha() / 255.0f;
        }
        return (int) (alpha.getValue() * parentAlpha * extraAlpha / 255.0f + .5f);
    }

    /**
     * Multiplies own visibility, the parent's effective visibility and active, so 0 at any level
     * gives 0. Example: visibility 1, parent 0.5 and active 1 give 0.5, which onPropertyChanged
     * treats as shown.
     */
    public float getEffectiveVisibility() {
        float parentVisibility = 1.0f;
        if (parent != null) {
            parentVisibility = parent.getEffectiveVisibility();

        }

        return visibility.getValue() * parentVisibility * active;
    }

    /**
     * Adds rotation and offset up the chain: parent 30, own 15 and offset 5 give 50 degrees.
     */
    public float getRotation() {
        float parentRotation = 0.0f;

        if (parent != null) {
            parentRotation = parent.getRotation();
        }

        return parentRotation + rotation.getValue() + rotationOffset;
    }

    /**
     * Width and height are this node's own values and are not combined with the parent's.
     */
    public float getWidth() {
        return width.getValue();
    }

    public float getHeight() {
        return height.getValue();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setVisibility(float visibility) {
        this.visibility.setValue(visibility);

    }

    /**
     * Reuses the visibility path in onPropertyChanged, so a change of active also starts or stops
     * animations and sliders; the 0.0f value is not read there.
     */
    @Override
    public void setActive(float active) {
        this.active = active;
        onPropertyChanged("visibility", 0.0f);
    }

    /**
     * Only stores the factor and tells listeners; getAlpha reads it on demand.
     */
    @Override
    public void setAlpha(float alpha) {
        this.extraAlpha = alpha;

        for (Element listener : listeners) {
            listener.notifyPropertyChanged("alpha");
        }
    }

    public void addButton(Button button) {
        buttons.add(button);
    }

    public void addListener(Element listener) {
        listeners.add(listener);
    }

    /**
     * parent must be non-null because it is called straight away; the child becomes one of its
     * listeners.
     */
    public void setParent(UiElement parent) {
        this.parent = parent;
        parent.addListener(this);

    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public void setVisibleState(String state) {

        // Any other state string leaves visibility unchanged. For toggle, only exactly 1 becomes
        // 0; any other value, such as 0.5, becomes 1.
        if (state.equals("false")) {
            visibility.setValue(0.0f);
        } else if (state.equals("true")) {
            visibility.setValue(1.0f);
        } else if (state.equals("toggle")) {
            if (visibility.getValue() == 1.0f)
                visibility.setValue(0.0f);
            else
                visibility.setValue(1.0f);
        }

    }

    @Override
    public void onPropertyChanged(String name, float value) {
        for (Element listener : listeners) {
            listener.notifyPropertyChanged(name);
        }

        // Only x and y changes refresh the buttons.
        if (name.equals("x") || name.equals("y")) {
            for (Button button : buttons) {
                button.update();
            }
        }

        if (name.equals("visibility")) {
            // Any non-zero effective visibility counts as shown.
            if (getEffectiveVisibility() != 0.0f) {
                startAnimations();
                for (Slider slider : sliders) {
                    slider.setVisibleState("true");
                }
            } else {
                stopAnimations();
                for (Slider slider : sliders) {
                    slider.setVisibleState("false");
                }

            }
            // Publishes the visibility as text. Example: a node named panel at full visibility
            // sets panel.visibility to 1.0.
            if (this.name != null) {
                context.setProperty(this.name + ".visibility", ""
                        + getEffectiveVisibility());
            }
        }

    }

    @Override
    public void onUpdate(String name, float value) {
        onPropertyChanged(name, value);
    }

    @Override
    public void onLayoutChanged(float width, float height) {

    }

    @Override
    public AdContext getContext() {
        return context;
    }

    @Override
    public void setRotation(float degrees) {
        this.rotationOffset = degrees;
        for (Element listener : listeners) {

            listener.notifyPropertyChanged("rotation");
        }

    }

    @Override
    public void handleAnimationCommand(String command) {

        if (command.equals("play")) {
            startAnimations();

        } else if (command.equals("stop")) {
            stopAnimations();
        }
    }

    @Override
    public void startAnimations() {
        for (Animation animation : animations) {
            animation.start();
        }

    }

    @Override
    public void stopAnimations() {
        for (Animation animation : animations) {
            animation.stop();
        }

    }

    @Override
    public void resetAnimations() {
        for (Animation animation : animations) {
            animation.reset();
        }

    }

    /**
     * Offsets are added in getX/getY, so listeners are told that both x and y changed, and buttons
     * are refreshed.
     */
    @Override
    public void setOffset(float x, float y) {

        offsetX = x;
        offsetY = y;

        for (Element listener : listeners) {
            listener.notifyPropertyChanged("x");
            listener.notifyPropertyChanged("y");
        }

        for (Button button : buttons) {
            button.update();
        }

    }

    /**
     * Same propagation as setOffset; scroll and offset add together in the position.
     */
    @Override
    public void setScroll(float scrollX, float scrollY) {
        this.scrollX = scrollX;
        this.scrollY = scrollY;

        for (Element listener : listeners) {
            listener.notifyPropertyChanged("x");
            listener.notifyPropertyChanged("y");
        }

        for (Button button : buttons) {
            button.update();
        }
    }

    /**
     * Does nothing at this level; it passes the command only to listeners that are containers,
     * which pass it further down. Listeners that are not containers are skipped.
     */
    @Override
    public void forwardToChildren(String command) {
        for (Element listener : listeners) {
            if (listener instanceof ContainerElement)
                ((ContainerElement) listener).forwardToChildren(command);
        }

    }

    public ArrayList<Element> getListeners() {
        return listeners;
    }

    /**
     * Relays a change from the parent to this node's listeners, so one notification reaches the
     * whole subtree.
     */
    @Override
    public void notifyPropertyChanged(String property) {
        for (Element listener : listeners) {
            listener.notifyPropertyChanged(property);
        }
    }

    @Override
    public void setRotationX(float degrees) {
        this.rotationXOffset = degrees;
        for (Element listener : listeners) {
            listener.notifyPropertyChanged("rotationX");

        }
    }

    @Override
    public void setRotationY(float degrees) {
        this.rotationYOffset = degrees;
        for (Element listener : listeners) {
            listener.notifyPropertyChanged("rotationY");
        }
    }

    /**
     * Unlike width, rotations about x and y add up across the ancestors, plus this node's offset.
     */
    public float getRotationX() {
        return rotationX.getValue()
                + (parent != null ? parent.getRotationX() : 0.0f)
                + rotationXOffset;
    }

    public float getRotationY() {

        return rotationY.getValue()
                + (parent != null ? parent.getRotationY() : 0.0f)
                + rotationYOffset;
    }

    /**
     * Returns false before parsing, while clip is still null; only a value of exactly 1 means
     * clipped.
     */
    public boolean isClipped() {

        return clip != null && clip.getValue() == 1.0f;
    }

    public boolean parseAttributes(XmlPullParser parser, String blockToClose) {
        try {

            // Each attribute becomes an Expression with a default for when it is absent: 0 for
            // geometry, rotation, layered and clip, 255 for alpha, and 1 for visibility and
            // active.
            name = parser.getAttributeValue(null, "name");

            x = new Expression(context, "x",
                    parser.getAttributeValue(null, "x"), 0.0f,
                    null, true);
            y = new Expression(context, "y",
                    parser.getAttributeValue(null, "y"), 0.0f,
                    null, true);

            // w is tried first, then width; h and height, and rotation and angle, use the same
            // fallback.
            String w = parser.getAttributeValue(null, "w");
            if (w == null)
                w = parser.getAttributeValue(null, "width");

            width = new Expression(context, "width", w, 0.0f,
                    null, true);

            String h = parser.getAttributeValue(null, "h");


            if (h == null)
                h = parser.getAttributeValue(null, "height");


            height = new Expression(context, "height", h, 0.0f,
                    null, true);




            alpha = new Expression(context, "alpha",
                    parser.getAttributeValue(null, "alpha"), 255.0f,
                    null, false);

            String angle = parser.getAttributeValue(null, "rotation");

            if (angle == null)
                angle = parser.getAttributeValue(null, "angle");


            rotation = new Expression(context, "rotation", angle, 0.0f,
                    null, false);

            rotationX = new Expression(context, "rotationX",
                    parser.getAttributeValue(null, "rotationX"), 0.0f,
                    null, false);

            rotationY = new Expression(context, "rotationY",
                    parser.getAttributeValue(null, "rotationY"), 0.0f,
                    null, false);

            // active is evaluated once here and kept as a plain float, so later changes to its
            // expression are not tracked.
            active = new Expression(context, "active",
                    parser.getAttributeValue(null, "active"), 1.0f,
                    null, false).getValue();


            visibility = new Expression(context, "visibility",
                    parser.getAttributeValue(null, "visibility"), 1.0f,
                    null, false);

            layered = new Expression(context, "layered",
                    parser.getAttributeValue(null, "layered"), 0.0f,
                    null, false);

            clip = new Expression(context, "clip",
                    parser.getAttributeValue(null, "clip"), 0.0f,
                    null, false);

            // process child elements until the closing tag

            while (true) {

                int type = parser.next();

                // Running out of input before the closing tag is a failure.
                if (type == XmlPullParser.END_DOCUMENT) {
                    return false;
                } else if (type == XmlPullParser.START_TAG) {
                    String name = parser.getName();

                    ElementHandler<XmlPullParser, Void> handler = parseHandlers
                            .get(name);

                    // Unknown tags are ignored, but any tags nested inside them are still read by
                    // this loop.
                    if (handler != null) {

                        handler.handle(parser);
                    }

                } else if (type == XmlPullParser.END_TAG) {

                    // End tags with other names are skipped; only the one named blockToClose ends
                    // parsing.
                    if (parser.getName().equals(blockToClose)) {
                        applyExpressions();

                        return true;
                    }
                }

            }

        } catch (Throwable e) {

            // Any error from the parser or a child is printed and reported as false; children
            // registered before the error stay in the context.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Subscribes this node to nine of its expressions so their changes arrive through onUpdate;
     * layered and clip are read directly and get no listener. It runs after all children have been
     * linked.
     */
    public void applyExpressions() {

        x.addListener(this);
        y.addListener(this);
        width.addListener(this);
        height.addListener(this);
        alpha.addListener(this);
        rotation.addListener(this);

        rotationX.addListener(this);
        rotationY.addListener(this);

        visibility.addListener(this);

    }

}
