/*
 * Finds tangles as the strong components of more than one node in the given graph. If clustering
 * is on and at least CLUSTER_MIN items lie outside tangles, it builds a new graph from those items
 * and partitions it. Each child of the partition's root that has a sub-group becomes a cluster.
 * Members of every group are sorted by their position in the input list, and replace then puts
 * each group where its first member was.
 */
package com.miretra.foundation.grouping;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.NodeGroup;
import com.miretra.foundation.hiView.builder.GraphBuilder;
import com.miretra.foundation.partition.DependencyModel;
import com.miretra.foundation.partition.PartitionElement;
import com.miretra.foundation.partition.Partitioner;
import com.miretra.foundation.partition.WeightComparator;
import com.miretra.foundation.hiView.ElementIterator;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups tangles (items in a dependency cycle) and cohesive clusters (items tightly connected by
 * dependencies, found only when a scope holds many items).
 */
public class TangleClusterGrouping extends GroupingStrategy {

	/** Scopes with fewer items (after tangles) are not clustered. */
	public static final int CLUSTER_MIN = 12;

	private final boolean clusters;
	private final boolean tangles;

	public TangleClusterGrouping() {
		this(true, true);
	}

	public TangleClusterGrouping(boolean clusters) {
		this(clusters, true);
	}

	public TangleClusterGrouping(boolean clusters, boolean tangles) {
		this.clusters = clusters;
		this.tangles = tangles;
	}

	@Override
	public String getName() {
		return tangles ? (clusters ? "tangles and clusters" : "tangles") : "clusters";
	}

	@Override
	public List<CodeNode> group(List<CodeNode> nodes, Graph graph) {
		List<Group> groups = new ArrayList<>();
		List<CodeNode> rest = new ArrayList<>(nodes);
		if (tangles) {
			for (List<GraphNode> comp : graph.getStrongComponents()) {
				if (comp.size() > 1) {
					List<CodeNode> members = new ArrayList<>();
					for (GraphNode v : comp) {
						members.add((CodeNode) v.data);
					}
					// Sorting by input index makes the earliest item the group's first member,
					// which matches where replace places the group.
					members.sort((a, b) -> Integer.compare(nodes.indexOf(a), nodes.indexOf(b)));
					groups.add(new Group("Tangle", "Tangle", true, members));
					// Tangle members are removed so that clusters are sought only among the
					// remaining items, and the CLUSTER_MIN threshold counts only those.
					rest.removeAll(members);
				}
			}
		}
		if (clusters && rest.size() >= CLUSTER_MIN) {
			Graph g = new GraphBuilder(new NodeGroup(rest)).build(rest);
			Partitioner p = new Partitioner(new DependencyModel(g, true), new WeightComparator(true, false));
			for (ElementIterator i = p.getRootGroup().children(); i.hasNext();) {
				PartitionElement e = (PartitionElement) i.next();
				// Root children without a sub-group are single elements and stay ungrouped.
				if (e.getSubGroup() != null) {
					List<CodeNode> members = new ArrayList<>();
					for (GraphNode v : e.getSubGroup().getGraphNodes()) {
						members.add((CodeNode) v.data);
					}
					members.sort((a, b) -> Integer.compare(nodes.indexOf(a), nodes.indexOf(b)));
					groups.add(new Group("Cluster", "Cluster", true, members));
				}
			}
		}
		return replace(nodes, groups);
	}
}
