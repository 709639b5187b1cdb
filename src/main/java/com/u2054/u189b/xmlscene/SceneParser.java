/*
 * Builds scene elements from an XML pull stream and then controls them as one unit.
 * readUntilEndTag walks the stream, and each recognized start tag is sent through the handlers map
 * to a parse method. Element and group parse methods build the object, attach it to parentGroup if
 * setCurrentGroup set one, else to the scene root, and record it in elements. A Trigger tag is
 * instead kept in the trigger field. start, stop and move then act on every recorded element, and
 * start also starts the trigger if one parsed.
 */
package com.u2054.u189b.xmlscene;

import com.bravotix.engine.core.EngineUtil;
import com.bravotix.engine.core.base.ElementNode;
import com.bravotix.engine.core.base.ElementParser;
import com.bravotix.engine.widget.FrameElement;
import com.bravotix.engine.widget.ImageElement;
import com.bravotix.engine.widget.ImageNumberElement;
import com.bravotix.engine.widget.LayoutGroup;
import com.render.scene.elements.SceneRoot;
import com.bravotix.engine.widget.TextElement;
import com.render.scene.trigger.Trigger;

import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class SceneParser {
	private EngineUtil context;
	/**
	 * Only the last Trigger tag counts: a failed parse sets this to null, even if an earlier
	 * Trigger had parsed.
	 */
	private Trigger trigger;
	/**
	 * Every element and group that parsed successfully, in document order; start, stop and move
	 * loop over this list.
	 */
	private ArrayList<ElementNode> elements;
	private SceneRoot root;
	/**
	 * While non-null, new elements and groups attach to this group instead of the root, until
	 * setCurrentGroup changes it.
	 */
	protected LayoutGroup parentGroup;
	private boolean started;
	
	public SceneParser(EngineUtil context)
	{
		this.context = context;
		this.root = context.sceneRoot;
		
		elements = new ArrayList<ElementNode>();
		
		// Must run here so the map exists before any call to readUntilEndTag.
		initHandlers();
	}
		
	private void parseTrigger(XmlPullParser parser)
	{
		trigger = new Trigger(context);
		
		if(!trigger.parseElement(parser, "Trigger"))
		{
			trigger = null;
		}			
	}
	
	private void parseGroup(XmlPullParser parser)
	{
		LayoutGroup group = new LayoutGroup(context);
		
		// A group that fails to parse is dropped: it is neither attached nor recorded.
		if(group.parseElement(parser, "Group"))
		{
			if(parentGroup != null)
			{
				group.setParent(parentGroup);
			}
			else
			{
				root.addGroup(group);
			}
			
			elements.add(group);
		}
	}
	
	private void parseImage(XmlPullParser parser)
	{
		ImageElement imageElement = new ImageElement(context);
		
		if(imageElement.parseElement(parser, "Image"))
		{
			if(parentGroup != null)
			{
				imageElement.setParentGroup(parentGroup);
			}
			else
			{
				root.addElement(imageElement);
			}
			
			elements.add(imageElement);
		}
	}
	
	private void parseFrame(XmlPullParser parser)
	{
		FrameElement frameElement = new FrameElement(context);
		
		if(frameElement.parseElement(parser, "Frame"))
		{
			if(parentGroup != null)
			{
				frameElement.setParentGroup(parentGroup);
			}
			else
			{
				root.addElement(frameElement);
			}
			
			elements.add(frameElement);
		}
	}
	
	private void parseText(XmlPullParser parser)
	{
		TextElement textElement = new TextElement(context);
		
		if(textElement.parseElement(parser, "Text"))
		{
			if(parentGroup != null)
			{
				textElement.setParentGroup(parentGroup);
			}
			else
			{
				root.addElement(textElement);
			}
			
			elements.add(textElement);
		}
	}
	
	private void parseImageNumber(XmlPullParser parser)
	{
		ImageNumberElement imageNumberElement = new ImageNumberElement(context);
		
		if(imageNumberElement.parseElement(parser, "ImageNumber"))
		{
			if(parentGroup != null)
			{
				imageNumberElement.setParentGroup(parentGroup);
			}
			else
			{
				root.addElement(imageNumberElement);
			}
			
			elements.add(imageNumberElement);
		}
	}
	
	/**
	 * Keyed by exact tag name; the values only forward to the private parse methods and return
	 * null.
	 */
	private HashMap<String, ElementParser<XmlPullParser, Void>> handlers;
	private void initHandlers() {
		handlers = new HashMap<String, ElementParser<XmlPullParser, Void>>();
		handlers.put("Image", new ElementParser<XmlPullParser, Void>() {
			@Override
			public Void parse(XmlPullParser input) {
				parseImage(input);
				return null;
			}
		});
		
		handlers.put("Frame", new ElementParser<XmlPullParser, Void>() {
			@Override
			public Void parse(XmlPullParser input) {
				parseFrame(input);
				return null;
			}
		});
		
		handlers.put("Text", new ElementParser<XmlPullParser, Void>() {
			@Override
			public Void parse(XmlPullParser input) {
				parseText(input);
				return null;
			}
		});
		
		handlers.put("ImageNumber", new ElementParser<XmlPullParser, Void>() {
			@Override
			public Void parse(XmlPullParser input) {
				parseImageNumber(input);
				return null;
			}
		});
		
		handlers.put("Group", new ElementParser<XmlPullParser, Void>() {
			@Override
			public Void parse(XmlPullParser input) {
				parseGroup(input);
				return null;
			}
		});
		
		handlers.put("Trigger", new ElementParser<XmlPullParser, Void>() {
			@Override
			public Void parse(XmlPullParser input) {
				parseTrigger(input);
				return null;
			}
		});
	}
	
	
	public void start()
	{
		for(ElementNode el:elements)
		{
			// Both values are 1.0F here, and stop resets them to 0.0F.
			el.setActive(1.0F);
			el.setVisibility(1.0F);
			el.playAnimations();
		}
		
		if(trigger != null)
			trigger.start();
		
		started = true;
	}
	
	public void move(float dx, float dy)
	{
		for(ElementNode el:elements)
		{
			// The same offset goes to every recorded element, nested ones included.
			el.setMargin(dx, dy);
		}
	}
	
	public void setCurrentGroup(LayoutGroup group)
	{
		parentGroup = group;
	}
	
	public void stop(boolean finishAnimation)
	{
		for(ElementNode el:elements)
		{
			// With finishAnimation true stopAnimations is called, otherwise startAnimations; in
			// both cases the element is then deactivated and hidden.
			if(finishAnimation)
				el.stopAnimations();
			else
				el.startAnimations();
			
			el.setActive(0.0F);
			el.setVisibility(0.0F);
		}
		
		started = false;
	}
	
	// Advances the parser, handing known child tags to their handlers, until the
	// closing tag named tagName; false at end of document or on error.
	public boolean readUntilEndTag(XmlPullParser parser, String tagName)
	{
		try{
			while (true)
			{
				int eventType = parser.next();
				if(eventType == XmlPullParser.END_DOCUMENT)
					return false;
				
				switch(eventType)
				{
				case XmlPullParser.START_TAG:
					// Tags with no handler are skipped, but the loop still visits their children,
					// so a known tag nested inside an unknown one is still parsed.
					ElementParser<XmlPullParser, Void> handler = handlers.get(parser.getName());
					if(handler != null)
						handler.parse(parser);
					break;
				case XmlPullParser.END_TAG:
					// End tags with other names fall out of the switch and the loop keeps reading.
					if(parser.getName().equals(tagName))
						return true;
				}
			}
		}catch(Throwable ex)
		{
			// The exception is only printed; the caller sees the same false as at end of document.
			ex.printStackTrace();
		}
		return false;
	}

	public boolean isStarted() {
		return started;
	}
}
