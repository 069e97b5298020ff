package com.miretra.widgets.frames;

import com.miretra.util.ClassNameUtil;
import com.miretra.util.xml.config.XmlConfigException;

import java.awt.Component;
import java.util.List;

import org.jdom2.Element;

/**
 * A frame of a window layout, built from its XML element ("id" and "title" attributes); it shows
 * one view and may be the active frame of its window.
 */
public abstract class FrameBase {

	protected final Element element;

	protected final FrameContainer parent;

	private boolean active;

	/**
	 * @param active whether the frame starts active
	 */
	protected FrameBase(Element element, FrameContainer parent, boolean active) {
		this.element = element;
		this.parent = parent;
		this.active = active;
		if (parent != null)
			parent.addFrame(this);
	}

	/** Builds the frame's content with the factory, then shows its title */
	protected void build(WindowletFactory f) {
		buildChild(f);
		updateTitle();
	}

	protected abstract void buildChild(WindowletFactory f);

	public abstract Component getView();

	/**
	 * Returns the named child elements; throws with the given message if there are fewer than min
	 * or more than max.
	 */
	protected List<Element> getRequiredChildren(String name, int min, int max, String error) {
		List<Element> l = element.getChildren(name);
		if (l.size() < min || l.size() > max)
			throw new XmlConfigException(error);
		return l;
	}

	/** The frame's id: its "id" attribute, else its lower-case class name */
	protected String getWindowletName() {
		String id = element.getAttributeValue("id");
		return id != null ? id : ClassNameUtil.getShortName(this).toLowerCase();
	}

	/** The "title" attribute, else the id */
	public String getTitle() {
		String t = element.getAttributeValue("title");
		return t != null ? t : getWindowletName();
	}

	/** Shows the title; by default nowhere */
	protected void updateTitle() {
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/** @return whether the frame holds content of its own */
	public boolean allowsChildren() {
		return false;
	}
}
