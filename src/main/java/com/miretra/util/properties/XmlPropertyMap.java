package com.miretra.util.properties;

import org.jdom2.Element;

/**
 * The properties of an XML element: a property is the attribute of that name or, without one, the
 * trimmed text of the child element of that name. put sets the attribute.
 */
public class XmlPropertyMap implements PropertyMap {

	private final Element element;

	public XmlPropertyMap(Element element) {
		this.element = element;
	}

	@Override
	public Object get(String key) {
		return getString(key);
	}

	@Override
	public String getString(String key) {
		String s = element.getAttributeValue(key);
		if (s == null && element.getChild(key) != null)
			s = element.getChildTextTrim(key);
		return s;
	}

	/**
	 * Setting null removes the attribute.
	 */
	@Override
	public void put(String key, Object value) {
		if (value == null)
			element.removeAttribute(key);
		else
			element.setAttribute(key, value.toString());
	}
}
