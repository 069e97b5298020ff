package com.miretra.widgets.perspective;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * A group of perspectives: each child element becomes a node made by the factory.
 */
public class PerspectiveContainer extends PerspectiveNode {

	final List<PerspectiveNode> children = new ArrayList<PerspectiveNode>();

	public PerspectiveContainer(Element element, PerspectiveContainer parent, PerspectiveComponentFactory factory) {
		super(element, parent);
		for (Element child : element.getChildren())
			factory.createNode(child, this);
	}

	/** Adds the perspectives under this node, depth first, to the list */
	void collectItems(List<PerspectiveItem> items) {
		for (PerspectiveNode n : children) {
			if (n instanceof PerspectiveItem)
				items.add((PerspectiveItem) n);
			else if (n instanceof PerspectiveContainer)
				((PerspectiveContainer) n).collectItems(items);
		}
	}
}
