package com.miretra.foundation.dependency;

import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.ModelTree;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The item dependencies from one tree node to another. Either end may be null for "any node", so
 * that e.g. (n, null) stands for everything n depends on.
 */
public class Dependency {

	/** The source side. */
	public static final byte FROM = 0;

	/** The target side. */
	public static final byte TO = 1;

	private final CodeNode from;

	private final CodeNode to;

	private final boolean deep;

	/**
	 * @param deep if true, the items below the end nodes count; else only the nodes' own items
	 */
	public Dependency(CodeNode from, CodeNode to, boolean deep) {
		this.from = from;
		this.to = to;
		this.deep = deep;
	}

	/** The node at the side (FROM or TO); may be null. */
	public CodeNode getEnd(byte side) {
		return side == FROM ? from : to;
	}

	private Set<GraphNode> items(CodeNode n) {
		return new HashSet<GraphNode>(deep ? n.getAllGraphNodes() : n.getGraphNodes());
	}

	private List<GraphEdge> edges() {
		List<GraphEdge> out = new ArrayList<GraphEdge>();
		CodeNode known = from != null ? from : to;
		if (known == null)
			return out;
		Set<GraphNode> src = from != null ? items(from) : null;
		Set<GraphNode> dst = to != null ? items(to) : null;
		for (GraphNode g : src != null ? src : dst)
			for (GraphEdge e : src != null ? g.getOutgoing() : g.getIncoming())
				if ((src == null || src.contains(e.from)) && (dst == null || dst.contains(e.to)) && e.from != e.to)
					out.add(e);
		return out;
	}

	/** The number of item dependencies. */
	public int getWeight() {
		int w = 0;
		for (GraphEdge e : edges())
			w += e.getWeight();
		return w;
	}

	/**
	 * The tree nodes of the items at the side that take part in the dependencies.
	 */
	public List<CodeNode> getNodes(byte side) {
		CodeNode known = from != null ? from : to;
		Set<CodeNode> out = new LinkedHashSet<CodeNode>();
		if (known == null)
			return new ArrayList<CodeNode>(out);
		ModelTree tree = known.tree();
		for (GraphEdge e : edges()) {
			CodeNode n = tree == null ? null : tree.getCodeNode(side == FROM ? e.from : e.to);
			if (n != null)
				out.add(n);
		}
		return new ArrayList<CodeNode>(out);
	}
}
