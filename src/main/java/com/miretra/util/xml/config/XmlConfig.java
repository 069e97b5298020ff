package com.miretra.util.xml.config;

import com.miretra.util.properties.Preferences;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * A part of the application's configuration built from an XML element. Parts form a tree: a part
 * made with a parent is added to the parent's child configurations. {@link #initialize(Object)}
 * runs {@link #configure(Object)}, which builds the part (and its children) from the element.
 */
public abstract class XmlConfig {

	protected final Element configElement;

	private final List<XmlConfig> children = new ArrayList<>();

	/** The preferences the part keeps its state in, once bound */
	protected Preferences preferences;

	private boolean built;

	public XmlConfig(Element element) {
		this(element, null);
	}

	public XmlConfig(Element element, XmlConfig parent) {
		this.configElement = element;
		if (parent != null)
			parent.children.add(this);
	}

	protected void initialize(Object param) {
		built = true;
		configure(param);
	}

	/**
	 * Builds this part (with no parameter) unless it is built already.
	 */
	protected void ensureBuilt() {
		if (!built)
			initialize(null);
	}

	/**
	 * Builds this part from {@link #configElement}; param is what initialize was given.
	 */
	protected abstract void configure(Object param);

	/**
	 * Loads the state of the child configurations; parts that keep state override this.
	 */
	public void load(Object param) {
		for (XmlConfig c : children)
			c.load(param);
	}

	public void bindPreferences(Preferences prefs) {
		this.preferences = prefs;
	}

	public XmlConfig getChildConfig(int i) {
		return children.get(i);
	}

	/**
	 * Returns the named child element of the configuration element; throws
	 * IllegalArgumentException if there is none.
	 */
	public Element getElement(String name) {
		Element e = configElement.getChild(name);
		if (e == null)
			throw new IllegalArgumentException("Missing <" + name + "> in <" + configElement.getName() + ">");
		return e;
	}

	/**
	 * Returns the named child elements of the configuration element; throws with the given message
	 * if there are fewer than min or more than max.
	 */
	public List<Element> getChildren(String name, int min, int max, String error) {
		List<Element> l = configElement.getChildren(name);
		if (l.size() < min || l.size() > max)
			throw new XmlConfigException(error);
		return l;
	}

	/**
	 * Adds a new, empty child element and returns it.
	 */
	public Element addElement(Element parent, String name) {
		Element e = new Element(name);
		parent.addContent(e);
		return e;
	}
}
