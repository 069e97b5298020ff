package com.miretra.foundation.graph.layout;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.graph.GraphNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Puts the nodes of a graph into layers so that dependencies point downwards: layer 0 holds the
 * nodes nothing else depends on, the last layer the nodes that depend on nothing. The nodes of
 * a tangle share a layer; the edges inside it are the only upward or sideways ones. As a graph,
 * it is a copy of the laid out graph (same data) with its nodes in layer order.
 */
public class LayeredGraph extends Graph {

	private final List<Layer> layers = new ArrayList<Layer>();

	public LayeredGraph(Graph graph, LayoutSettings settings) {
		// components come sinks first, so each one's height follows from those it depends on
		List<List<GraphNode>> comps = graph.getStrongComponents();
		Map<GraphNode, Integer> compOf = new HashMap<GraphNode, Integer>();
		for (int i = 0; i < comps.size(); i++)
			for (GraphNode n : comps.get(i))
				compOf.put(n, i);
		int[] height = new int[comps.size()];
		int max = 0;
		for (int i = 0; i < comps.size(); i++) {
			for (GraphNode n : comps.get(i))
				for (GraphEdge e : n.getOutgoing()) {
					int j = compOf.get(e.to);
					if (j != i)
						height[i] = Math.max(height[i], height[j] + 1);
				}
			max = Math.max(max, height[i]);
		}
		for (int i = 0; i <= max && !comps.isEmpty(); i++)
			layers.add(new Layer(i));
		for (GraphNode n : nodesInOrder(graph)) {
			Integer c = compOf.get(n);
			if (c == null)
				continue;
			layers.get(max - height[c]).items.add(n);
		}
		Map<GraphNode, GraphNode> copy = new HashMap<GraphNode, GraphNode>();
		for (Layer l : layers)
			for (int i = 0; i < l.items.size(); i++) {
				GraphNode c = addNode(l.items.get(i).data);
				copy.put(l.items.get(i), c);
				l.items.set(i, c);
			}
		for (GraphEdge e : graph.getEdges()) {
			GraphEdge c = copy.get(e.from).edgeTo(copy.get(e.to));
			c.data = e.data;
			for (int i = 0; i < e.getWeight(); i++)
				c.addType(e.getFlags());
		}
	}

	private static List<GraphNode> nodesInOrder(Graph graph) {
		List<GraphNode> l = new ArrayList<GraphNode>();
		for (com.miretra.foundation.graph.NodeIterator it = graph.nodes(); it.hasNext();)
			l.add(it.next());
		return l;
	}

	public int getLayerCount() {
		return layers.size();
	}

	public Layer getLayer(int i) {
		return layers.get(i);
	}
}
