package com.miretra.util.xml;

import org.jdom2.Attribute;
import org.jdom2.DataConversionException;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * jdom2 helpers. The require... methods throw IllegalArgumentException for what is missing.
 */
public final class XmlUtils {

	/** Writes pretty-printed XML */
	public static final XMLOutputter OUTPUTTER = new XMLOutputter(Format.getPrettyFormat());

	private XmlUtils() {
	}

	/**
	 * Returns the named child, or null if the element (or the child) is missing.
	 */
	public static Element findChild(Element e, String name) {
		return e == null ? null : e.getChild(name);
	}

	public static Element requireChild(Element e, String name) {
		Element c = findChild(e, name);
		if (c == null)
			throw new IllegalArgumentException("Missing element <" + name + "> in <" + (e == null ? null : e.getName()) + ">");
		return c;
	}

	public static Attribute requireAttribute(Element e, String name) {
		Attribute a = e.getAttribute(name);
		if (a == null)
			throw new IllegalArgumentException("Missing attribute \"" + name + "\" in <" + e.getName() + ">");
		return a;
	}

	/**
	 * Sets the attribute to the value's text; a null value removes it.
	 */
	public static void setAttribute(Element e, String name, Object value) {
		if (value == null)
			e.removeAttribute(name);
		else
			e.setAttribute(name, value.toString());
	}

	/**
	 * Adds a child element with the value's text.
	 */
	public static Element addChild(Element parent, String name, Object value) {
		Element c = new Element(name).setText(String.valueOf(value));
		parent.addContent(c);
		return c;
	}

	/**
	 * Returns the attribute as a number, or def if it is missing or not a number.
	 */
	public static double getDouble(Element e, String name, double def) {
		Attribute a = e.getAttribute(name);
		try {
			return a == null ? def : a.getDoubleValue();
		} catch (DataConversionException ex) {
			return def;
		}
	}

	/**
	 * Returns the element's content (text and markup, without the element's own tags) as XML
	 * text, trimmed.
	 */
	public static String contentAsString(Element e) {
		return new XMLOutputter(Format.getRawFormat()).outputString(e.getContent()).trim();
	}

	/**
	 * Returns the element, tags included, as XML text.
	 */
	public static String toXmlString(Element e) {
		return new XMLOutputter(Format.getRawFormat()).outputString(e);
	}

	/**
	 * Returns a detached deep copy of the element.
	 */
	public static Element copy(Element e) {
		return e.clone();
	}
}
