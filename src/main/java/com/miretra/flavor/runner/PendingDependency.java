/*
 * Holds one queued depends-on link, with its source node, target id and dependency type, until all
 * nodes are loaded.
 */
package com.miretra.flavor.runner;

import com.miretra.foundation.graph.GraphNode;

class PendingDependency {

	final GraphNode source;

	final String targetName;

	final int type;

	final ModelXmlLoader loader;

	PendingDependency(ModelXmlLoader loader, GraphNode source, String targetName,
			int type) {
		this.loader = loader;
		this.source = source;
		this.targetName = targetName;
		this.type = type;
	}

}
