package com.miretra.foundation.graph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * A directed graph whose nodes are indexed by the key of their data (see {@link GraphNode#getKey()}).
 * Iteration follows insertion order.
 */
public class Graph {

	private final List<GraphNode> nodes = new ArrayList<GraphNode>();

	private final List<GraphEdge> edges = new ArrayList<GraphEdge>();

	private final Map<Object, GraphNode> byKey = new HashMap<Object, GraphNode>();

	/**
	 * Adds a node for the data; a later node with the same key replaces the earlier one in the
	 * index.
	 */
	public GraphNode addNode(Object data) {
		GraphNode n = new GraphNode(this, data);
		nodes.add(n);
		Object key = n.getKey();
		if (key != null)
			byKey.put(key, n);
		return n;
	}

	GraphEdge addEdge(GraphNode from, GraphNode to) {
		GraphEdge e = new GraphEdge(this, from, to);
		edges.add(e);
		from.outgoing.add(e);
		to.incoming.add(e);
		return e;
	}

	void removeEdge(GraphEdge e) {
		if (edges.remove(e)) {
			e.from.outgoing.remove(e);
			e.to.incoming.remove(e);
		}
	}

	void removeNode(GraphNode n) {
		for (GraphEdge e : new ArrayList<GraphEdge>(n.outgoing))
			removeEdge(e);
		for (GraphEdge e : new ArrayList<GraphEdge>(n.incoming))
			removeEdge(e);
		nodes.remove(n);
		if (byKey.get(n.getKey()) == n)
			byKey.remove(n.getKey());
	}

	/**
	 * @return The node with the given key, or null.
	 */
	public GraphNode findNode(Object key) {
		return findNode(key, false);
	}

	/**
	 * @param required if true, a missing node throws NoSuchElementException instead of giving null
	 */
	public GraphNode findNode(Object key, boolean required) {
		GraphNode n = byKey.get(key);
		if (n == null && key != null && !(key instanceof String))
			n = byKey.get(key.toString());
		if (n == null && required)
			throw new NoSuchElementException("No graph node " + key);
		return n;
	}

	/**
	 * Same as {@link #findNode(Object, boolean)}.
	 */
	public GraphNode getNode(Object key, boolean required) {
		return findNode(key, required);
	}

	public NodeIterator nodes() {
		return new NodeIterator(new ArrayList<GraphNode>(nodes));
	}

	public EdgeIterator edges() {
		return new EdgeIterator(new ArrayList<GraphEdge>(edges));
	}

	/**
	 * @return All edges (a copy).
	 */
	public List<GraphEdge> getEdges() {
		return new ArrayList<GraphEdge>(edges);
	}

	public int getNodeCount() {
		return nodes.size();
	}

	/**
	 * The strongly connected components (Tarjan), each in node order; a component of more than
	 * one node is a tangle. Components come in reverse topological order (sinks first).
	 */
	public List<List<GraphNode>> getStrongComponents() {
		Map<GraphNode, int[]> info = new HashMap<GraphNode, int[]>(); // index, lowlink, onStack
		List<GraphNode> stack = new ArrayList<GraphNode>();
		List<List<GraphNode>> result = new ArrayList<List<GraphNode>>();
		final Map<GraphNode, Integer> order = new HashMap<GraphNode, Integer>();
		for (GraphNode n : nodes)
			order.put(n, order.size());
		int counter = 0;
		for (GraphNode start : nodes) {
			if (info.containsKey(start))
				continue;
			List<Object[]> work = new ArrayList<Object[]>(); // node, next edge index
			work.add(new Object[] { start, 0 });
			info.put(start, new int[] { counter, counter++, 1 });
			stack.add(start);
			while (!work.isEmpty()) {
				Object[] top = work.get(work.size() - 1);
				GraphNode v = (GraphNode) top[0];
				int i = (Integer) top[1];
				int[] vi = info.get(v);
				if (i < v.outgoing.size()) {
					top[1] = i + 1;
					GraphNode w = v.outgoing.get(i).to;
					int[] wi = info.get(w);
					if (wi == null) {
						info.put(w, new int[] { counter, counter++, 1 });
						stack.add(w);
						work.add(new Object[] { w, 0 });
					} else if (wi[2] == 1) {
						vi[1] = Math.min(vi[1], wi[0]);
					}
				} else {
					work.remove(work.size() - 1);
					if (!work.isEmpty()) {
						int[] pi = info.get((GraphNode) work.get(work.size() - 1)[0]);
						pi[1] = Math.min(pi[1], vi[1]);
					}
					if (vi[1] == vi[0]) {
						List<GraphNode> comp = new ArrayList<GraphNode>();
						GraphNode w;
						do {
							w = stack.remove(stack.size() - 1);
							info.get(w)[2] = 0;
							comp.add(w);
						} while (w != v);
						comp.sort((a, b) -> order.get(a) - order.get(b));
						result.add(comp);
					}
				}
			}
		}
		return result;
	}

	/**
	 * The weight of a small set of edges whose removal leaves the component without cycles: the
	 * backward edges of a greedy (Eades-Lin-Smyth) ordering of its nodes.
	 */
	public static int feedbackWeight(List<GraphNode> component) {
		List<GraphNode> order = feedbackOrder(component);
		Map<GraphNode, Integer> pos = new HashMap<GraphNode, Integer>();
		for (int i = 0; i < order.size(); i++)
			pos.put(order.get(i), i);
		int w = 0;
		for (GraphNode v : component)
			for (GraphEdge e : v.outgoing) {
				Integer pt = pos.get(e.to);
				if (pt != null && pt < pos.get(v))
					w += e.getWeight();
			}
		return w;
	}

	/**
	 * Orders the nodes so that few (light) edges point backwards: sources go first and sinks last;
	 * otherwise the node with the largest out-weight minus in-weight goes first.
	 */
	static List<GraphNode> feedbackOrder(List<GraphNode> component) {
		java.util.Set<GraphNode> left = new java.util.LinkedHashSet<GraphNode>(component);
		List<GraphNode> head = new ArrayList<GraphNode>(), tail = new ArrayList<GraphNode>();
		while (!left.isEmpty()) {
			GraphNode pick = null;
			int best = Integer.MIN_VALUE;
			boolean sink = false;
			for (GraphNode v : left) {
				int in = 0, out = 0;
				for (GraphEdge e : v.incoming)
					if (left.contains(e.from) && e.from != v)
						in += e.getWeight();
				for (GraphEdge e : v.outgoing)
					if (left.contains(e.to) && e.to != v)
						out += e.getWeight();
				if (out == 0) {
					pick = v;
					sink = true;
					break;
				}
				int score = in == 0 ? Integer.MAX_VALUE : out - in;
				if (score > best) {
					best = score;
					pick = v;
				}
			}
			left.remove(pick);
			if (sink)
				tail.add(0, pick);
			else
				head.add(pick);
		}
		head.addAll(tail);
		return head;
	}
}
