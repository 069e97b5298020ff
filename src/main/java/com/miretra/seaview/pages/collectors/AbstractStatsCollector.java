package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.hiView.CodeNode;
import com.miretra.seaview.pages.CollectionContext;
import com.miretra.util.xml.Collector;

import org.jdom2.Element;

/**
 * Base of a language pack's statistics collector, with helpers to build its XML section.
 */
public abstract class AbstractStatsCollector implements Collector {

	public abstract void collect(CollectionContext context);

	/** Adds a new child element to the parent. */
	protected Element addElement(Element parent, String name) {
		Element e = new Element(name);
		parent.addContent(e);
		return e;
	}

	/** Sets a value as an attribute of the element. */
	protected void addValue(Element element, String name, long value) {
		element.setAttribute(name, String.valueOf(value));
	}

	/** Adds an "item" child naming the node. */
	protected void addItem(Element parent, CodeNode node) {
		addElement(parent, "item").setAttribute("name", node.getName(true)).setAttribute("type", node.getTypeName());
	}

	/**
	 * Makes the section the context's only section of its name: an older one (from an earlier
	 * collection) is removed.
	 */
	protected void attach(CollectionContext context, Element section) {
		Element root = context.getRootElement();
		for (Element old : new java.util.ArrayList<Element>(root.getChildren(section.getName())))
			if (old != section)
				root.removeContent(old);
		if (section.getParent() == null)
			root.addContent(section);
	}
}
