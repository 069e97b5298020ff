/*
 * Rebuilds FlavorNode items from stored property maps. readHeader picks the flavor named in the
 * header, and createItem turns each item map into an ItemNode wrapped in a FlavorNode that holds
 * only its parent key. finish links the nodes to their parents once the whole graph exists. Every
 * flavor lookup goes through the owner's ItemList.
 */
package com.miretra.flavor.runner;

import com.miretra.runner.Flavor;
import com.miretra.runner.ItemNode;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.xb.XBConfig;
import com.miretra.foundation.xb.XBItem;
import com.miretra.foundation.xb.XBReader;
import com.miretra.util.properties.PropertyMap;

class FlavorReader extends XBReader {
	final FlavorAccessor owner;

	FlavorReader(FlavorAccessor owner) {
		this.owner = owner;
	}

	private Flavor flavor;

	protected void readHeader(PropertyMap map) {

		if (owner.flavorPool == null) {
			throw new IllegalStateException("AnyXBReaderWriter: FlavorsPool is null when it is mandatory. Is flavors home set?");
		}

		String flavorName = map.getString("flavor");
		if (flavorName != null) {
			setFlavor(flavorName);
		}
	}

	public void setFlavor(String flavorName) {
		flavor = owner.flavorPool.findRoot(flavorName);
	}

	public XBItem createItem(PropertyMap map) {

		//---------------------------------------------------------- Type

		String typeID = map.getRequired("type");

		//---------------------------------------------------------- Id, name

		String key = map.getRequired("key");
		String name = map.getRequired("name");
		String sig = map.getString("sig");
		String tag = map.getString("tag");
		String parentKey = map.getString("parent");
		String size = map.getString("size");
		String fat = map.getString("fat");

		// Falls back to the owner's flavor name when the header named none; if no flavor is found,
		// the item gets a null flavor and a null module type.
		if (flavor == null) {
			if (owner.flavorName != null) {
				setFlavor(owner.flavorName);
			}
		}

		ItemNode data = new ItemNode(flavor, null, key, name,
				flavor != null ? flavor.getModuleType(typeID) : null, sig,
				size, fat, tag);
		return new FlavorNode(data, parentKey);
	}

	protected XBItem resolveItem(PropertyMap map, XBItem an) {
		return an;
	}

	/**
	 * Linking happens here, after all items are in the graph, so a child may come before its
	 * parent in the stream. Both the FlavorNode parent and the wrapped ItemNode parent are set,
	 * and a key that matches no node leaves the item a root.
	 */
	protected void finish(Graph g, XBConfig cfg) {
		// link each node to its parent by key
		NodeIterator ni = g.nodes();
		while (ni.hasNext()) {
			GraphNode node = ni.next();
			if (node.data instanceof FlavorNode) {
				FlavorNode fn = (FlavorNode) node.data;
				if (fn.getParentKey() != null) {
					GraphNode kn = g.findNode(fn.getParentKey());
					if (kn != null) {
						fn.setParent((FlavorNode) kn.data);
						fn.data.parent = ((FlavorNode) kn.data).data;
					}
				}
			}
		}
	}

}
