package com.miretra.foundation.hiView;

import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.graph.GraphNode;

/**
 * Names and weighs the edges of a model graph and tells which nodes are excluded, hidden or
 * collapsed.
 */
public interface NodeLabelProvider {

	/** The dependency type code(s) of the edge. */
	int edgeType(GraphEdge edge);

	/** The label of a type code. */
	String typeLabel(int type);

	String edgeLabel(GraphEdge edge);

	int edgeWeight(GraphEdge edge);

	/** True if the edge has one of the types. */
	boolean matchesType(GraphEdge edge, int types);

	boolean isExcluded(GraphNode node);

	boolean isCollapsed(GraphNode node);

	boolean isHidden(GraphNode node);
}
