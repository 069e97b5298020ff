package com.miretra.foundation.provider;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hiView.CodeNode;

/**
 * Provides a graph to show, e.g. a graphlet of a node.
 */
public interface GraphProvider {

	Graph getUnderlyingGraph();

	int getNodeCount();

	/** Drops the graph. */
	void release();

	/** The node the graph was made for. */
	CodeNode getOrigin();

	GraphProviderOwner getOwner();

	/** Shown when the graph is not available. */
	String getUnavailableMessage();

	boolean isAvailable();
}
