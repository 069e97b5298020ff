/*
 * Adapts a model entity and its graph node to the meta-node interface. The id, names, type and
 * container flag all come from the entity, and the graph node is the only one reported.
 */
package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.hiView.GraphCodeNode;
import com.miretra.foundation.hiView.MetaNode;

import java.util.Collections;
import java.util.List;

/**
 * Meta-model node wrapping an entity of the model that a cell holds.
 */
public class EntityMetaNode extends MetaNode {

	public final GraphNode graphNode;

	public final GraphCodeNode entity;

	public EntityMetaNode(GraphNode graphNode, GraphCodeNode entity) {
		this.graphNode = graphNode;
		this.entity = entity;
	}

	@Override
	public long getId() {
		return entity.getId();
	}

	@Override
	public List<GraphNode> getGraphNodes() {
		return Collections.singletonList(graphNode);
	}

	@Override
	public String getName(boolean qualified) {
		// A qualified name is the entity's full name with externalName false; an unqualified name
		// is the entity's short name.
		return qualified ? getFullName(false) : entity.getName(false);
	}

	@Override
	public String getFullName(boolean externalName) {
		return entity.getFullName(externalName);
	}

	@Override
	public String getDisplayName(boolean externalName) {
		return entity.getDisplayName(externalName);
	}

	@Override
	public String getType() {
		return entity.getType();
	}

	@Override
	public boolean isContainer() {
		// Counts as a container only while the entity has children.
		return entity.hasChildren();
	}
}
