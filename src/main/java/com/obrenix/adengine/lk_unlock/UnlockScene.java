/*
 * Builds a scene of drawable elements from XML and drives their display. parseUntilEnd walks a
 * pull parser, looks each start-tag name up in handlers filled by the constructor, and each
 * handler builds one element. Only elements whose attributes parse are kept, either parented to
 * the current group or added straight to the context's container. show, layout and setVisible then
 * act on every kept element, and show also starts the optional trigger. setGroup must be called
 * before parsing for new elements to receive a parent, because each parse method reads group when
 * its tag arrives.
 */
package com.obrenix.adengine.lk_unlock;

import com.obrenix.adengine.lk_command.TriggerElement;
import com.obrenix.adengine.lk_sdk.AdContext;
import com.obrenix.adengine.lk_sdk.interfaces.Element;
import com.obrenix.adengine.lk_sdk.interfaces.ElementHandler;
import com.obrenix.adengine.lk_view.ElementContainer;
import com.obrenix.adengine.lk_view.ElementView;
import com.obrenix.adengine.lk_view.Frame;
import com.obrenix.adengine.lk_view.ImageNumber;
import com.obrenix.adengine.lk_view.Text;
import com.obrenix.adengine.lk_view.UiElement;

import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class UnlockScene {
  /**
   * Every kept element in document order, including groups.
   */
  private ArrayList<Element> elements;
  /**
   * Parent for elements parsed from now on; when null they go into the container instead. Only
   * setGroup changes it, so parseGroup never makes later tags children of the group it builds.
   */
  protected UiElement group;
  private boolean shown;
  /**
   * Null when no Trigger tag was read or its attributes failed to parse.
   */
  private TriggerElement trigger;
  private AdContext context;
  private ElementContainer container;
  /**
   * Tag name to parse method, filled once; tags with no entry are ignored.
   */
  private HashMap<String, ElementHandler<XmlPullParser, Void>> handlers;

  public UnlockScene(AdContext context) {
    this.context = context;
    container = context.container;
    elements = new ArrayList<Element>();
    // Must run before parseUntilEnd, which dispatches through handlers.
    registerHandlers();
  }

  private void parseTrigger(XmlPullParser par) {
    // A later Trigger tag replaces an earlier one, and one that fails to parse clears it to null.
    trigger = new TriggerElement(context);
    if (!trigger.parseAttributes(par, "Trigger")) {
      trigger = null;
    }
  }

  private void parseGroup(XmlPullParser par) {
    UiElement newGroup = new UiElement(context);
    // A group whose attributes fail is dropped, never attached or listed.
    if (newGroup.parseAttributes(par, "Group")) {
      if (group != null) {
        newGroup.setParent(group);
      } else {
        container.add(newGroup);
      }

      elements.add(newGroup);
    }
  }

  private void parseImage(XmlPullParser par) {
    ElementView image = new ElementView(context);
    if (image.parseAttributes(par, "Image")) {
      if (group != null) {
        image.setParent(group);
      } else {
        container.add(image);
      }
      elements.add(image);
    }
  }

  private void parseFrame(XmlPullParser par) {
    Frame frame = new Frame(context);
    if (frame.parseAttributes(par, "Frame")) {
      if (group != null) {
        frame.setParent(group);
      } else {
        container.add(frame);
      }
      elements.add(frame);
    }
  }

  private void registerHandlers() {
    handlers = new HashMap<String, ElementHandler<XmlPullParser, Void>>();
    handlers.put("Image", new ElementHandler<XmlPullParser, Void>() {
      @Override
      public Void handle(XmlPullParser data) {
        parseImage(data);
        return null;
      }
    });

    handlers.put("Frame", new ElementHandler<XmlPullParser, Void>() {
      @Override
      public Void handle(XmlPullParser data) {
        parseFrame(data);
        return null;
      }
    });

    handlers.put("Text", new ElementHandler<XmlPullParser, Void>() {
      @Override
      public Void handle(XmlPullParser data) {
        parseText(data);
        return null;
      }
    });

    handlers.put("ImageNumber", new ElementHandler<XmlPullParser, Void>() {
      @Override
      public Void handle(XmlPullParser data) {
        parseImageNumber(data);
        return null;
      }
    });

    handlers.put("Group", new ElementHandler<XmlPullParser, Void>() {
      @Override
      public Void handle(XmlPullParser data) {
        parseGroup(data);
        return null;
      }
    });

    handlers.put("Trigger", new ElementHandler<XmlPullParser, Void>() {
      @Override
      public Void handle(XmlPullParser data) {
        parseTrigger(data);
        return null;
      }
    });
  }

  private void parseText(XmlPullParser par) {
    Text text = new Text(context);
    if (text.parseAttributes(par, "Text")) {
      if (group != null) {
        text.setParent(group);
      } else {
        container.add(text);
      }
      elements.add(text);
    }
  }

  private void parseImageNumber(XmlPullParser par) {
    ImageNumber number = new ImageNumber(context);
    if (number.parseAttributes(par, "ImageNumber")) {
      if (group != null) {
        number.setParent(group);
      } else {
        container.add(number);
      }
      elements.add(number);
    }
  }

  public void show() {
    for (Element element : elements) {
      element.setActive(1f);
      element.setVisibility(1f);
      element.startAnimations();
    }

    if (trigger != null) {
      trigger.start();
    }
    shown = true;
  }

  public void layout(float dx, float dy) {
    for (Element element : elements) {
      element.setOffset(dx, dy);
    }
  }

  public void setGroup(UiElement group) {
    this.group = group;
  }

  /**
   * Both branches deactivate and hide every element and clear shown. The flag only chooses whether
   * animations are stopped (true) or reset (false).
   */
  public void setVisible(boolean visible) {
    for (Element element : elements) {
      if (visible)
        element.stopAnimations();
      else
        element.resetAnimations();
      element.setActive(0f);
      element.setVisibility(0f);
    }
    shown = false;
  }

  /**
   * Dispatches each start tag to its registered handler until the end tag
   * named {@code name} is reached.
   */
  public boolean parseUntilEnd(XmlPullParser par, String name) {
    try {
      while (true) {
        final int eventType = par.next();
        if (eventType == XmlPullParser.END_DOCUMENT)
          return false;
        // Tags are read flat, so children of an unknown tag are still dispatched. For name
        // "Scene", an Image tag inside a Group tag reaches parseImage.
        if (eventType == XmlPullParser.START_TAG) {
          final ElementHandler<XmlPullParser, Void> handler = handlers.get(par.getName());
          if (handler != null)
            handler.handle(par);
        } else if (eventType == XmlPullParser.END_TAG) {
          // End tags with other names are skipped. The first end tag matching name returns true,
          // even if it closes a nested tag of the same name.
          if (par.getName().equals(name)) {
            return true;
          }
        }
      }
    } catch (Throwable e) {
      // Any failure from the parser or a handler is printed and reported as false, the same result
      // as reaching the end of the document.
      e.printStackTrace();
    }
    return false;
  }

  public boolean isShown() {
    return shown;
  }
}
