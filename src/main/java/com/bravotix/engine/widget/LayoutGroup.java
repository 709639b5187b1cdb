/*
 * Builds a tree of layout groups from an XML scene description and works out each group's
 * effective position, rotation, alpha and visibility by combining its own animated attributes with
 * those of its parent chain. parseElement reads the group's attributes into AnimatedValue fields,
 * then walks the child tags and dispatches each one to a routine from tagHandlers. Those routines
 * inflate child elements, link them to this group, register named ones with the engine, and
 * collect animations, sliders and images. After the closing tag, applyTransforms subscribes the
 * group to its own attributes. Later property changes go through setProperty, which notifies
 * children, moves buttons and, for visibility, plays or stops animations and shows or hides
 * sliders.
 */
package com.bravotix.engine.widget;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import com.bravotix.engine.core.EngineUtil;
import com.bravotix.engine.core.base.ContainerElement;
import com.bravotix.engine.core.base.ElementNode;
import com.bravotix.engine.core.base.ElementParser;
import com.bravotix.engine.animation.AlphaAnimation;
import com.bravotix.engine.animation.Animation;
import com.bravotix.engine.animation.PositionAnimation;
import com.bravotix.engine.animation.RotationAnimation;
import com.bravotix.engine.controls.ButtonElement;
import com.bravotix.engine.value.AnimatedValue;
import com.u2054.u189b.xmlscene.SliderElement;

import org.xmlpull.v1.XmlPullParser;

public class LayoutGroup implements ContainerElement, ElementNode, AnimatedValue.ValueListener {
    protected EngineUtil engine;
    protected ArrayList<ElementNode> children;
    /**
     * Multiplier in getVisibilityScale; parseElement reads it once from the "active" attribute
     * (default 1), and it then changes only through setActive.
     */
    private float active;
    private LayoutGroup parent;
    protected AnimatedValue xAttr;
    protected AnimatedValue yAttr;
    protected AnimatedValue widthAttr;
    protected AnimatedValue heightAttr;
    protected AnimatedValue alphaAttr;
    protected AnimatedValue clipAttr;
    private AnimatedValue rotationAttr;
    private AnimatedValue rotationXAttr;
    private AnimatedValue rotationYAttr;
    /**
     * Set to 255 in the constructor, so by default it cancels the division by 255 in getAlpha and
     * leaves alpha unchanged.
     */
    private float extraAlpha;
    protected AnimatedValue visibilityAttr;
    private float extraRotation;
    private float extraRotationX;
    private float extraRotationY;
    /**
     * Decides in parseImage whether a parsed image is collected in images or only attached to the
     * group.
     */
    private AnimatedValue layeredAttr;
    private ArrayList<Animation> animations;
    private ArrayList<SliderElement> sliders;
    private ArrayList<ButtonElement> buttons;
    protected ArrayList<ImageElement> images;
    protected Object tag;
    protected String name;
    /**
     * Maps a child tag name to its parse routine; parseElement skips any start tag that has no
     * entry here.
     */
    protected HashMap<String, ElementParser<XmlPullParser, Void>> tagHandlers;
    /**
     * Padding and margin are added in getX/getY, so each one offsets this group and, through the
     * recursive getters, every descendant group.
     */
    private float paddingX;
    private float paddingY;
    protected float marginY;
    private float marginX;

    /**
     * Called by the constructor; because it is protected, a subclass can override it to add
     * entries. Each adapter returns null only because the parser type is Void.
     */
    protected void initTagHandlers() {
        tagHandlers = new HashMap<String, ElementParser<XmlPullParser, Void>>();

        tagHandlers.put("Image", new ElementParser<XmlPullParser, Void>() {
            @Override
            public Void parse(XmlPullParser input) {
                parseImage(input);

                return null;
            }
        });

        tagHandlers.put("Frame", new ElementParser<XmlPullParser, Void>() {
            @Override
            public Void parse(XmlPullParser input) {
                parseFrame(input);

                return null;
            }
        });

        tagHandlers.put("Text", new ElementParser<XmlPullParser, Void>() {
            @Override
            public Void parse(XmlPullParser input) {
                parseText(input);

                return null;
            }
        });

        tagHandlers.put("ImageNumber", new ElementParser<XmlPullParser, Void>() {
            @Override
            public Void parse(XmlPullParser input) {
                parseImageNumber(input);

                return null;
            }
        });

        tagHandlers.put("Slider", new ElementParser<XmlPullParser, Void>() {
            @Override
            public Void parse(XmlPullParser input) {
                parseSlider(input);

                return null;
            }
        });

        tagHandlers.put("Button", new ElementParser<XmlPullParser, Void>() {
            @Override
            public Void parse(XmlPullParser input) {
                parseButton(input);

                return null;
            }
        });

        tagHandlers.put("Group", new ElementParser<XmlPullParser, Void>() {
            @Override
            public Void parse(XmlPullParser input) {
                parseGroup(input);

                return null;
            }
        });

        tagHandlers.put("PositionAnimation", new ElementParser<XmlPullParser, Void>() {
            @Override
            public Void parse(XmlPullParser input) {
                parsePositionAnimation(input);

                return null;
            }
        });

        tagHandlers.put("AlphaAnimation", new ElementParser<XmlPullParser, Void>() {
            @Override
            public Void parse(XmlPullParser input) {
                parseAlphaAnimation(input);

                return null;
            }
        });

        tagHandlers.put("RotationAnimation", new ElementParser<XmlPullParser, Void>() {
            @Override
            public Void parse(XmlPullParser input) {
                parseRotationAnimation(input);

                return null;
            }
        });
    }

    /**
     * Only the collections and tag handlers are created here; every AnimatedValue field stays null
     * until parseElement runs, so getX, getAlpha and similar getters throw NullPointerException on
     * an unparsed group.
     */
    public LayoutGroup(EngineUtil engineUtil) {
        engine = engineUtil;

        children = new ArrayList<ElementNode>();

        extraAlpha = 255;

        animations = new ArrayList<Animation>();

        sliders = new ArrayList<SliderElement>();

        buttons = new ArrayList<ButtonElement>();

        images = new ArrayList<ImageElement>();

        initTagHandlers();
    }

    /**
     * An animation that fails to parse is dropped; one that parses is registered with the engine
     * and also kept locally so play, stop and reset reach it.
     */
    private void parseRotationAnimation(XmlPullParser input) {
        RotationAnimation rotationAnimation = new RotationAnimation(this);

        if (rotationAnimation.parse(input)) {
            engine.registerAnimation(rotationAnimation);
            animations.add(rotationAnimation);
        }
    }

    /**
     * The child group inherits this group's tag; if parsing fails it is never linked into the tree
     * or registered.
     */
    private void parseGroup(XmlPullParser input) {
        LayoutGroup group = new LayoutGroup(engine);

        group.setTag(tag);

        // Passing "Group" as the end tag works for nesting because each inner group's handler
        // consumes its own closing tag before this loop can see it.
        if (group.parseElement(input, "Group")) {
            group.setParent(this);

            String name = group.getName();

            if (name != null) {
                engine.namedElements.put(name, group);
            }
        }
    }

    private void parseAlphaAnimation(XmlPullParser input) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(this);

        if (alphaAnimation.parse(input)) {
            engine.registerAnimation(alphaAnimation);
            animations.add(alphaAnimation);
        }
    }

    public void addButton(ButtonElement button) {
        buttons.add(button);
    }

    /**
     * Unlike Frame, Text and ImageNumber, the parent group is set before inflation, so it stays
     * set even when inflate fails.
     */
    private void parseButton(XmlPullParser input) {
        ButtonElement button = new ButtonElement(engine);

        button.setParentGroup(this);

        if (button.inflate(input, "Button")) {
            engine.allElements.add(button);

            String name = button.getName();

            if (name != null) {
                engine.namedElements.put(name, button);
            }
        }
    }

    /**
     * Kept in sliders so that visibility changes in setProperty can show or hide it.
     */
    private void parseSlider(XmlPullParser input) {
        SliderElement slider = new SliderElement(engine);

        if (slider.inflate(input, "Slider")) {
            engine.allElements.add(slider);

            String name = slider.getName();

            if (name != null) {
                engine.namedElements.put(name, slider);
            }

            sliders.add(slider);
        }
    }

    /**
     * Links the image to this group and registers it by name, but does not put it in images.
     */
    private void attachImage(ImageElement image) {
        image.setTag(tag);

        image.setParentGroup(this);

        final String name = image.getName();

        if (name != null) {
            engine.namedElements.put(name, image);
        }
    }

    private void parseImage(XmlPullParser input) {
        ImageElement image = new ImageElement(engine);

        if (image.inflate(input, "Image")) {
            // TextUtils.isEmpty is true for null or "". With layered="1" and no xfermode, the
            // image goes only into images; with layered="0", or with any xfermode, it is attached
            // and named instead.
            if (layeredAttr.getValue() != 1 || !TextUtils.isEmpty(image.getXfermode())) {
                attachImage(image);
            } else {
                addImage(image);
            }
        }
    }

    private void parsePositionAnimation(XmlPullParser input) {
        PositionAnimation positionAnimation = new PositionAnimation(this);

        if (positionAnimation.parse(input)) {
            engine.registerAnimation(positionAnimation);
            animations.add(positionAnimation);
        }
    }

    private void addImage(ImageElement image) {
        images.add(image);
    }

    /**
     * Tag and parent are set only after a successful inflate, so a failed frame stays unlinked;
     * parseText and parseImageNumber follow the same pattern.
     */
    private void parseFrame(XmlPullParser input) {
        FrameElement frame = new FrameElement(engine);

        if (frame.inflate(input, "Frame")) {
            frame.setTag(tag);

            frame.setParentGroup(this);

            final String name = frame.getName();

            if (name != null) {
                engine.namedElements.put(name, frame);
            }
        }
    }

    private void parseText(XmlPullParser input) {
        TextElement text = new TextElement(engine);

        if (text.inflate(input, "Text")) {
            text.setTag(tag);

            text.setParentGroup(this);

            final String name = text.getName();

            if (name != null) {
                engine.namedElements.put(name, text);
            }
        }
    }

    private void parseImageNumber(XmlPullParser input) {
        ImageNumberElement number = new ImageNumberElement(engine);

        if (number.inflate(input, "ImageNumber")) {
            number.setTag(tag);

            number.setParentGroup(this);

            final String name = number.getName();

            if (name != null) {
                engine.namedElements.put(name, number);
            }
        }
    }

    @Override
    public void setVisible(String visible) {
        // && binds tighter than ||, so "toggle" sets 1 when the current value is not exactly 1
        // (0.5 becomes 1) and 0 otherwise. Strings other than "true", "false" and "toggle" leave
        // visibility unchanged.
        if (visible.equals("true") || visible.equals("toggle") && visibilityAttr.getValue() != 1) {
            visibilityAttr.setValue(1);
        } else if (visible.equals("false") || visible.equals("toggle")) {
            visibilityAttr.setValue(0);
        }
    }

    @Override
    public EngineUtil getEngineUtil() {
        return engine;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * setProperty ignores its value argument; the call is made so that children are notified and
     * animations and sliders follow the new getVisibilityScale.
     */
    @Override
    public void setActive(float value) {
        active = value;
        setProperty("visibility", 0);
    }

    /**
     * Children are told to re-read alpha, which they can get through getAlpha, where this factor
     * is applied.
     */
    @Override
    public void setExtraAlpha(float alpha) {
        extraAlpha = alpha;

        for (ElementNode child : children)
            child.notifyProperty("alpha");
    }

    /**
     * The same notify pattern is used for all three extra rotations; each value is added in the
     * matching recursive getRotation getter.
     */
    @Override
    public void setExtraRotation(float value) {
        extraRotation = value;

        for (ElementNode child : children)
            child.notifyProperty("rotation");
    }

    @Override
    public void setExtraRotationX(float value) {
        extraRotationX = value;

        for (ElementNode child : children)
            child.notifyProperty("rotationX");
    }

    @Override
    public void setExtraRotationY(float value) {
        extraRotationY = value;

        for (ElementNode child : children)
            child.notifyProperty("rotationY");
    }

    @Override
    public void setVisibility(float visibility) {
        visibilityAttr.setValue(visibility);
    }

    public float getHeight() {
        return heightAttr.getValue();
    }

    public void addChild(ElementNode node) {
        children.add(node);
    }

    /**
     * Recursive sum up the parent chain. A root at x=10 with a child at x=5 and paddingX=2 gives
     * the child 10+5+2=17.
     */
    public float getX() {
        return (parent != null ? parent.getX() : 0) + xAttr.getValue() + paddingX + marginX;
    }

    /**
     * Children are notified of both axes; buttons are repositioned separately through
     * updatePosition.
     */
    @Override
    public void setPadding(float xp, float yp) {
        paddingX = xp;
        paddingY = yp;

        for (ElementNode child : children) {
            child.notifyProperty("x");
            child.notifyProperty("y");
        }

        for (ButtonElement button : buttons) {
            button.updatePosition();
        }
    }

    /**
     * Returns false before parseElement, when clipAttr is still null.
     */
    public boolean isClipped() {
        return clipAttr != null && clipAttr.getValue() == 1;
    }

    public float getWidth() {
        return widthAttr.getValue();
    }

    /**
     * Links both directions; calling it twice adds this group to the parent's children twice.
     */
    public void setParent(LayoutGroup group) {
        parent = group;

        group.addChild(this);
    }

    public float getRotationX() {
        return (parent != null ? parent.getRotationX() : 0) + rotationXAttr.getValue() + extraRotationX;
    }

    /**
     * Only resets each animation; playing is left to playAnimations.
     */
    @Override
    public void startAnimations() {
        for (Animation anim : animations)
            anim.reset();
    }

    @Override
    public void setMargin(float mx, float my) {
        marginX = mx;
        marginY = my;

        for (ElementNode child : children) {
            child.notifyProperty("x");
            child.notifyProperty("y");
        }

        for (ButtonElement button : buttons) {
            button.updatePosition();
        }
    }

    public ArrayList<ImageElement> getImages() {
        return images;
    }

    public float getRotationY() {
        return (parent != null ? parent.getRotationY() : 0) + rotationYAttr.getValue() + extraRotationY;
    }

    public float getRotation() {
        return (parent != null ? parent.getRotation() : 0) + rotationAttr.getValue() + extraRotation;
    }

    @Override
    public void stopAnimations() {
        for (Animation anim : animations)
            anim.stop();
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * The value is not used; every call notifies all children, x/y changes also move buttons, and
     * a visibility change re-derives the full chain scale.
     */
    @Override
    public void setProperty(String name, float value) {
        for (ElementNode child : children) {
            child.notifyProperty(name);
        }

        if (name.equals("x") || name.equals("y")) {
            for (ButtonElement button : buttons) {
                button.updatePosition();
            }
        }

        // Any non-zero scale counts as visible, so 0.5 still plays animations and shows sliders.
        if (name.equals("visibility")) {
            if (getVisibilityScale() != 0) {
                playAnimations();

                for (SliderElement slider : sliders) {
                    slider.setVisible("true");
                }
            } else {
                stopAnimations();

                for (SliderElement slider : sliders) {
                    slider.setVisible("false");
                }
            }

            if (this.name != null) {
                // Float string concatenation publishes, for example, key "menu.visibility" with
                // value "1.0" for a fully visible group named "menu".
                engine.publish(this.name + ".visibility", "" + getVisibilityScale());
            }
        }
    }

    /**
     * Returns true only when the closing topTag is reached; end of document or any thrown error
     * (printed) gives false. Defaults are 255 for alpha, 1 for visibility and active, and 0
     * elsewhere.
     */
    public boolean parseElement(XmlPullParser input, String topTag) {
        try {
            name = input.getAttributeValue(null, "name");

            xAttr = new AnimatedValue(engine, "x", input.getAttributeValue(null, "x"), 0, null, true);
            yAttr = new AnimatedValue(engine, "y", input.getAttributeValue(null, "y"), 0, null, true);

            // Short attribute names win: "w" is read first and "width" only when "w" is absent;
            // height and rotation ("angle") use the same fallback.
            String width = input.getAttributeValue(null, "w");
            String height = input.getAttributeValue(null, "h");

            if (width == null) {
                width = input.getAttributeValue(null, "width");
            }

            widthAttr = new AnimatedValue(engine, "width", width, 0, null, true);

            if (height == null) {
                height = input.getAttributeValue(null, "height");
            }

            heightAttr = new AnimatedValue(engine, "height", height, 0, null, true);

            alphaAttr = new AnimatedValue(engine, "alpha", input.getAttributeValue(null, "alpha"), 255, null, false);

            String rotation = input.getAttributeValue(null, "rotation");

            if (rotation == null) {
                rotation = input.getAttributeValue(null, "angle");
            }

            rotationAttr = new AnimatedValue(engine, "rotation", rotation, 0, null, false);
            rotationXAttr = new AnimatedValue(engine, "rotationX", input.getAttributeValue(null, "rotationX"), 0, null, false);
            rotationYAttr = new AnimatedValue(engine, "rotationY", input.getAttributeValue(null, "rotationY"), 0, null, false);
            // Only the initial number is kept, so the AnimatedValue created here is not retained.
            active = new AnimatedValue(engine, "active", input.getAttributeValue(null, "active"), 1, null, false).getValue();
            visibilityAttr = new AnimatedValue(engine, "visibility", input.getAttributeValue(null, "visibility"), 1, null, false);
            layeredAttr = new AnimatedValue(engine, "layered", input.getAttributeValue(null, "layered"), 0, null, false);
            clipAttr = new AnimatedValue(engine, "clip", input.getAttributeValue(null, "clip"), 0, null, false);

            while (true) {
                int tag = input.next();

                // END_TAGs with other names are ignored. A start tag without a handler is skipped,
                // but its nested tags are still seen by this loop, so an Image inside an unknown
                // tag is still parsed into this group.
                switch (tag) {
                    case XmlPullParser.END_TAG:
                        if (input.getName().equals(topTag)) {
                            // Listeners are added only after a successful parse, so a failed group
                            // never subscribes to its attributes.
                            applyTransforms();
                            return true;
                        }

                        break;
                    case XmlPullParser.START_TAG:
                        ElementParser<XmlPullParser, Void> tagHandler = tagHandlers.get(input.getName());

                        if (tagHandler != null) {
                            tagHandler.parse(input);
                        }
                        break;

                    case XmlPullParser.END_DOCUMENT:
                        return false;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    public float getY() {
        return (parent != null ? parent.getY() : 0) + yAttr.getValue() + paddingY + marginY;
    }

    @Override
    public void setBounds(float w, float h) {

    }

    @Override
    public void playAnimations() {
        for (Animation anim : animations) {
            anim.play();
        }
    }

    @Override
    public void handleAction(String action) {
        if (action.equals("play")) {
            playAnimations();
        } else if (action.equals("stop")) {
            stopAnimations();
        }
    }

    /**
     * Rounds to the nearest integer via +0.5 and an int cast. With parent alpha 128, own alpha 255
     * and extraAlpha 255: 0.5 + (128/255)·255·255/255 = 128.5, which gives 128.
     */
    public float getAlpha() {
        return (int)(.5f + (parent != null ? parent.getAlpha() / 255 : 1) *
                alphaAttr.getValue() * extraAlpha / 255);
    }

    /**
     * Subscribes to nine attributes; layeredAttr and clipAttr get no listener.
     */
    public void applyTransforms() {
        xAttr.addListener(this);
        yAttr.addListener(this);
        widthAttr.addListener(this);
        heightAttr.addListener(this);
        alphaAttr.addListener(this);
        rotationAttr.addListener(this);
        rotationXAttr.addListener(this);
        rotationYAttr.addListener(this);
        visibilityAttr.addListener(this);
    }

    /**
     * Forwards only to ContainerElement children and does not call handleAction on this group
     * itself.
     */
    @Override
    public void propagateAction(String action) {
        for (ElementNode child : children) {
            if (child instanceof ContainerElement) {
                ((ContainerElement) child).propagateAction(action);
            }
        }
    }

    public ArrayList<ElementNode> getChildren() {
        return children;
    }

    /**
     * Passes the notice straight down, so a change high in the tree reaches every descendant.
     */
    @Override
    public void notifyProperty(String name) {
        for (ElementNode child : children) {
            child.notifyProperty(name);
        }
    }

    /**
     * Product over the parent chain: a parent at 1 with a child whose visibility is 0.5 gives 0.5,
     * and a zero anywhere in the chain makes every group below it count as hidden.
     */
    public float getVisibilityScale() {
        return (parent != null ? parent.getVisibilityScale() : 1) * visibilityAttr.getValue() * active;
    }
}
