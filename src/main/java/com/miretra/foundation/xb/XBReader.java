package com.miretra.foundation.xb;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.util.properties.PropertyMap;
import com.miretra.util.properties.XmlPropertyMap;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

/**
 * Reads a model written by {@link XBWriter}. Subclasses (one per model format) read the header
 * and make the item of each item element.
 */
public abstract class XBReader {

	/**
	 * @param config the loader the model is said to come from
	 */
	public XBModel read(InputStream in, XBConfig config) throws Exception {
		SAXBuilder b = new SAXBuilder();
		b.setExpandEntities(false);
		Document doc = b.build(in);
		Element root = doc.getRootElement();
		readHeader(new XmlPropertyMap(root));
		Graph g = new Graph();
		Map<String, GraphNode> byIndex = new HashMap<String, GraphNode>();
		for (Element el : root.getChildren("item")) {
			PropertyMap map = new XmlPropertyMap(el);
			XBItem item = resolveItem(map, createItem(map));
			byIndex.put(el.getAttributeValue("xb-index"), g.addNode(item));
		}
		for (Element el : root.getChildren("dependency")) {
			GraphNode from = byIndex.get(el.getAttributeValue("from"));
			GraphNode to = byIndex.get(el.getAttributeValue("to"));
			if (from == null || to == null || from == to)
				continue;
			GraphEdge e = from.edgeTo(to);
			int flags = Integer.parseInt(el.getAttributeValue("flags", "0"));
			int weight = Integer.parseInt(el.getAttributeValue("weight", "1"));
			for (int i = 0; i < weight; i++)
				e.addType(flags);
		}
		finish(g, config);
		return new XBModel(g, config);
	}

	/** Reads the attributes of the root element. */
	protected abstract void readHeader(PropertyMap map);

	/** Makes the item of an item element. */
	public abstract XBItem createItem(PropertyMap map);

	/** The item to put in the graph for the one made (e.g. an existing equal one). */
	protected abstract XBItem resolveItem(PropertyMap map, XBItem item);

	/** Completes the graph once all items and dependencies are read. */
	protected abstract void finish(Graph graph, XBConfig config);
}
