/*
 * Writes FlavorNode items as property maps that FlavorReader reads back. The header carries a
 * flavor name, and each item stores key, name, type, optional sig, parent and tag, plus size and
 * fat. Items have no element content.
 */
package com.miretra.flavor.runner;

import com.miretra.runner.ItemNode;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.xb.XBItem;
import com.miretra.foundation.xb.XBWrapper;
import com.miretra.foundation.xb.XBWriter;
import com.miretra.util.properties.PropertyMap;
import com.miretra.util.xml.XMLPrinter;

class FlavorWriter extends XBWriter {

	final FlavorAccessor owner;

	FlavorWriter(FlavorAccessor owner) {
		this.owner = owner;
	}

	/**
	 * The flavor name is taken from the first node only, unwrapping it if an XBWrapper holds it;
	 * an empty graph raises IllegalStateException.
	 */
	protected void writeHeader(XMLPrinter w, NodeIterator nodes) {
		if (nodes.hasNext()) {
			GraphNode node = nodes.next();
			FlavorNode data;
			if (node.data instanceof XBWrapper) {
				data = (FlavorNode) ((XBWrapper) node.data).getWrapped();
			} else {
				data = (FlavorNode) node.data;
			}
			w.attribute("flavor", data.data.item.getName());
			return;
		}
		throw new IllegalStateException("Nothing to publish.");
	}

	public PropertyMap writeItem(PropertyMap map, XBItem an) {
		ItemNode data = ((FlavorNode) an).data;

		map.put("key", data.title);
		map.put("name", data.path);
		map.put("type", data.icon.name());
		if (data.kind != null) {
			map.put("sig", data.kind);
		}
		if (data.parent != null) {
			// The parent is stored by its title, the same value getId returns, so finish can look
			// it up by key.
			map.put("parent", data.parent.title);
		}
		if (data.flavor != null) {
			map.put("tag", data.flavor);
		}
		// size and fat too, so a model read back keeps its sizes (FlavorReader reads both).
		map.put("size", String.valueOf(data.order));
		map.put("fat", String.valueOf(data.depth));

		return map;
	}

	protected void writeContent(XMLPrinter w, GraphNode node, XBItem an) {
	}

}
