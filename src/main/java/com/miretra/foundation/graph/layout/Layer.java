package com.miretra.foundation.graph.layout;

import com.miretra.foundation.graph.GraphNode;

import java.util.ArrayList;
import java.util.List;

/**
 * One layer (row) of a {@link LayeredGraph}.
 */
public class Layer {

	final List<GraphNode> items = new ArrayList<GraphNode>();

	private final int index;

	Layer(int index) {
		this.index = index;
	}

	/** The position of the layer, 0 at the top. */
	public int getIndex() {
		return index;
	}

	public int size() {
		return items.size();
	}

	public GraphNode getItem(int i) {
		return items.get(i);
	}
}
