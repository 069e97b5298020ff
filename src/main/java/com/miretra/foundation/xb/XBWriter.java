package com.miretra.foundation.xb;

import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.util.properties.XmlPropertyMap;
import com.miretra.util.xml.XMLPrinter;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.jdom2.Attribute;
import org.jdom2.Element;

/**
 * Writes a model as XML, read back by {@link XBReader}:
 * 
 * <pre>
 * &lt;xb-model [header attributes]&gt;
 *   &lt;item xb-index="0" [item attributes]&gt;[content]&lt;/item&gt; ...
 *   &lt;dependency from="0" to="1" flags="4" weight="2"/&gt; ...
 * &lt;/xb-model&gt;
 * </pre>
 * 
 * Subclasses (one per model format) write the header and the attributes of each item.
 */
public abstract class XBWriter {

	public void write(XBModel model, OutputStream out) {
		XMLPrinter w = new XMLPrinter(out);
		w.startElement("xb-model");
		writeHeader(w, model.graph.nodes());
		Map<GraphNode, Integer> index = new HashMap<GraphNode, Integer>();
		for (NodeIterator it = model.graph.nodes(); it.hasNext();) {
			GraphNode n = it.next();
			Object data = n.data instanceof XBWrapper ? ((XBWrapper) n.data).getWrapped() : n.data;
			if (!(data instanceof XBItem))
				continue;
			XBItem item = (XBItem) data;
			index.put(n, index.size());
			Element attrs = new Element("item");
			writeItem(new XmlPropertyMap(attrs), item);
			w.startElement("item");
			w.attribute("xb-index", index.get(n));
			for (Attribute a : attrs.getAttributes())
				w.attribute(a.getName(), a.getValue());
			writeContent(w, n, item);
			w.endElement("item");
		}
		for (EdgeIterator it = model.graph.edges(); it.hasNext();) {
			GraphEdge e = it.next();
			Integer from = index.get(e.from), to = index.get(e.to);
			if (from == null || to == null)
				continue;
			w.startElement("dependency");
			w.attribute("from", from);
			w.attribute("to", to);
			w.attribute("flags", e.getFlags());
			w.attribute("weight", e.getWeight());
			w.endElement("dependency");
		}
		w.endElement("xb-model");
	}

	/** Writes the attributes of the root element. */
	protected abstract void writeHeader(XMLPrinter w, NodeIterator nodes);

	/** Puts the attributes of the item into the map and returns it. */
	public abstract com.miretra.util.properties.PropertyMap writeItem(com.miretra.util.properties.PropertyMap map, XBItem item);

	/** Writes child elements of the item element. */
	protected abstract void writeContent(XMLPrinter w, GraphNode node, XBItem item);
}
