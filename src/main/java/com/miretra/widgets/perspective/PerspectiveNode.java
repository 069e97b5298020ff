package com.miretra.widgets.perspective;

import org.jdom2.Element;

/**
 * A node of a perspective tree, built from its XML element ("name" and optional "title"
 * attributes). A node adds itself to its parent.
 */
public class PerspectiveNode {

	protected final Element element;

	protected final PerspectiveContainer parent;

	public PerspectiveNode(Element element, PerspectiveContainer parent) {
		this.element = element;
		this.parent = parent;
		if (parent != null)
			parent.children.add(this);
	}

	public String getName() {
		return element.getAttributeValue("name");
	}

	public String getTitle() {
		String t = element.getAttributeValue("title");
		return t != null ? t : getName();
	}

	@Override
	public String toString() {
		return getTitle();
	}
}
