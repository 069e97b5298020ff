package com.miretra.foundation.hiView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * An ordered set of tree nodes.
 */
public class NodeSet {

	private final Set<CodeNode> nodes = new LinkedHashSet<CodeNode>();

	public void add(CodeNode node) {
		nodes.add(node);
	}

	public void addAll(java.util.Collection<? extends CodeNode> c) {
		nodes.addAll(c);
	}

	/**
	 * The deepest node that is or contains every node of the set; null for an empty set.
	 */
	public CodeNode getCommonAncestor() {
		CodeNode a = null;
		for (CodeNode n : nodes) {
			if (a == null)
				a = n;
			while (a != null && !a.contains(n))
				a = a.getParent();
			if (a == null)
				return null;
		}
		return a;
	}

	public boolean contains(CodeNode node) {
		return nodes.contains(node);
	}

	public int size() {
		return nodes.size();
	}

	/**
	 * @return The nodes in insertion order (a copy).
	 */
	public List<CodeNode> items() {
		return new ArrayList<CodeNode>(nodes);
	}
}
