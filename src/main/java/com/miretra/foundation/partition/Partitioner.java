package com.miretra.foundation.partition;

import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.graph.GraphNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Partitions the nodes of a dependency model into cohesive clusters: the endpoints of the
 * heaviest edges are joined first, an edge joins only when it weighs at least the mean edge
 * weight, and no cluster grows beyond a third of the nodes (at least two).
 */
public class Partitioner {

	private final PartitionGroup root = new PartitionGroup();

	public Partitioner(DependencyModel model, WeightComparator comparator) {
		List<GraphNode> nodes = model.getNodes();
		Map<GraphNode, GraphNode> parent = new HashMap<>();
		Map<GraphNode, Integer> size = new HashMap<>();
		for (GraphNode n : nodes) {
			parent.put(n, n);
			size.put(n, 1);
		}
		List<GraphEdge> edges = new ArrayList<>();
		double total = 0;
		for (GraphEdge e : model.getGraph().getEdges()) {
			if (parent.containsKey(e.from) && parent.containsKey(e.to) && e.from != e.to) {
				edges.add(e);
				total += comparator.weight(e);
			}
		}
		edges.sort(comparator);
		double mean = edges.isEmpty() ? 0 : total / edges.size();
		int max = Math.max(2, nodes.size() / 3);
		for (GraphEdge e : edges) {
			GraphNode a = find(parent, e.from), b = find(parent, e.to);
			if (a != b && comparator.weight(e) >= mean && size.get(a) + size.get(b) <= max) {
				parent.put(b, a);
				size.put(a, size.get(a) + size.get(b));
			}
		}
		Map<GraphNode, List<GraphNode>> sets = new LinkedHashMap<>();
		for (GraphNode n : nodes) {
			sets.computeIfAbsent(find(parent, n), k -> new ArrayList<>()).add(n);
		}
		for (List<GraphNode> set : sets.values()) {
			if (set.size() == 1) {
				root.add(new PartitionElement(null, set.get(0)));
			} else {
				PartitionGroup g = new PartitionGroup();
				for (GraphNode n : set) {
					g.add(new PartitionElement(null, n));
				}
				root.add(new PartitionElement(g, null));
			}
		}
	}

	private static GraphNode find(Map<GraphNode, GraphNode> parent, GraphNode n) {
		while (parent.get(n) != n) {
			n = parent.get(n);
		}
		return n;
	}

	public PartitionGroup getRootGroup() {
		return root;
	}
}
