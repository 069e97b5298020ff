package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.layering.LayerContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * A cell of a physical diagram at runtime, holding the graph nodes of the entities its pattern
 * matches.
 */
public class LayerRow extends RuntimeCell {

	private final List<GraphNode> nodes = new ArrayList<>();

	public LayerRow(RuntimeContainer parent, RuntimeRow row) {
		super(parent, row);
	}

	/**
	 * The graph nodes of the entities held by this cell (not by nested cells).
	 */
	public List<GraphNode> getChildren() {
		return nodes;
	}

	public boolean hasSubRows() {
		return hasContainer();
	}

	public LayerContainer getSubRows() {
		return getContainer();
	}
}
