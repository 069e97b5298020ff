package com.miretra.foundation.hiView.builder;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.hiView.CodeDependency;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.NodeGroup;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the dependency graph among tree nodes: one vertex per node (its data is the node), one
 * edge per pair with item dependencies between their subtrees (its data is a
 * {@link CodeDependency}, its weight the number of item dependencies, its flags their types).
 */
public class GraphBuilder {

	private final NodeGroup group;

	public GraphBuilder(NodeGroup group) {
		this.group = group;
	}

	public Graph build(List<CodeNode> members) {
		Graph g = new Graph();
		Map<GraphNode, GraphNode> vertexOfItem = new LinkedHashMap<GraphNode, GraphNode>();
		for (CodeNode m : members) {
			if (!group.matches(m))
				continue;
			GraphNode v = g.addNode(m);
			for (GraphNode item : m.getAllGraphNodes())
				vertexOfItem.put(item, v);
		}
		for (Map.Entry<GraphNode, GraphNode> en : vertexOfItem.entrySet()) {
			GraphNode v = en.getValue();
			for (GraphEdge e : en.getKey().getOutgoing()) {
				GraphNode w = vertexOfItem.get(e.to);
				if (w == null || w == v)
					continue;
				GraphEdge ve = v.edgeTo(w);
				if (ve.data == null)
					ve.data = new CodeDependency((CodeNode) v.data, (CodeNode) w.data);
				for (int i = 0; i < e.getWeight(); i++)
					ve.addType(e.getFlags());
			}
		}
		return g;
	}
}
