/*
 * Serves /force: it takes the top-level child graph of the model tree, partitions it by edge
 * weight and emits the nodes and links a force-directed diagram needs. addGroupNodes flattens the
 * partition hierarchy into a node array while recording each graph node's array position.
 * buildForceJson then uses those positions to express edges as index pairs. With no model tree
 * loaded, the reply is an empty JSON object.
 */
package com.miretra.assemblies.server.handlers;

import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.hiView.ElementIterator;
import com.miretra.foundation.hiView.ModelTree;
import com.miretra.foundation.partition.DependencyModel;
import com.miretra.foundation.partition.PartitionElement;
import com.miretra.foundation.partition.PartitionGroup;
import com.miretra.foundation.partition.Partitioner;
import com.miretra.foundation.partition.WeightComparator;
import com.miretra.seaview.ClientContext2;
import com.miretra.seaview.ServerContext;
import com.miretra.util.json.JsonUtilities;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This request handler provides a force directed diagram with the data needed to display it.
 */
public class ForceHandler extends RequestHandler {

	@Override
	public String getPath() {
		return "/force";
	}

	@Override
	public void writeHelp(PrintWriter out) {
		out.println("<p>Given a live model is loaded this will return a JSON model of the collaboration slice, partitioned. Beware this can be EXPENSIVE!</p>");
	}

	@Override
	public void handle(String path, ServerContext serverContext, HttpServletRequest req, HttpServletResponse resp) {
		JsonObject json = buildForceJson(serverContext);
		JsonUtilities.write(resp, json);
	}

	private static JsonObject buildForceJson(ServerContext serverContext) {
		JsonObjectBuilder main = Json.createObjectBuilder();
		ModelTree tree = serverContext.getModelTree(ClientContext2.getInstance().getNodeFactory());
		if (tree != null) {
			Graph nodeGraph = tree.getRoot().getChildGraph(false);
			DependencyModel depGraphModel = new DependencyModel(nodeGraph, false);
			Partitioner pg = new Partitioner(depGraphModel, new WeightComparator(true, false));
			// Maps each emitted graph node to its position in the nodes array, since links refer
			// to nodes by that position.
			Map<GraphNode, Integer> nodeToGroupIndex = new HashMap<>();
			JsonArrayBuilder nodes = Json.createArrayBuilder();

			// Top-level partition members start at group 1 and each nested subgroup adds one, so
			// group is the nesting depth.
			addGroupNodes(pg.getRootGroup(), 1, nodes, nodeToGroupIndex);
			main.add("nodes", nodes);
			JsonArrayBuilder links = Json.createArrayBuilder();
			EdgeIterator iter = depGraphModel.getGraph().edges();
			while (iter.hasNext()) {
				GraphEdge edge = iter.next();
				Integer grp1 = nodeToGroupIndex.get(edge.from);
				Integer grp2 = nodeToGroupIndex.get(edge.to);
				// Edges whose endpoints were not emitted as nodes are dropped, because a link
				// needs both indices.
				if (grp1 != null && grp2 != null) {
					JsonObjectBuilder link = Json.createObjectBuilder();
					link.add("source", grp1.intValue());
					link.add("target", grp2.intValue());
					link.add("value", edge.getWeight());
					links.add(link);
				}
			}
			main.add("links", links);
		}
		return main.build();
	}

	/**
	 * Walks a partition group depth-first in iteration order, recursing into subgroups and
	 * emitting one name/group object per element that holds a node.
	 */
	private static void addGroupNodes(PartitionGroup partGroup, int group, JsonArrayBuilder nodes, Map<GraphNode, Integer> nodeToGroupIndex) {
		if (partGroup.hasChildren()) {
			ElementIterator sgs = partGroup.children();
			while (sgs.hasNext()) {
				PartitionElement npe = (PartitionElement) sgs.next();
				if (npe.getSubGroup() != null) {
					// Increase the level for subgroup
					addGroupNodes(npe.getSubGroup(), group + 1, nodes, nodeToGroupIndex);
				} else if (npe.getNode() != null) {
					JsonObjectBuilder node = Json.createObjectBuilder();
					node.add("name", npe.getNode().getDisplayName(false));
					node.add("group", group);
					nodes.add(node);
					// The index stored is the map size before insertion, which matches the slot
					// just appended to nodes. For example, if top-level leaves A and B are visited
					// before a subgroup holding C, they get indices 0, 1 and 2 with groups 1, 1
					// and 2. An edge from A to C then becomes source 0, target 2.
					nodeToGroupIndex.put(npe.getNode().getGraphNode(), nodeToGroupIndex.size());
				}
			}
		}
	}

}
