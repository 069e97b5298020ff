package com.miretra.foundation.grouping;

import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.groups.GroupNode;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of sibling nodes made by a grouping strategy (a tangle, a cluster, the tagged items or
 * the rest). The members stay where they are in the tree; the group only lists them.
 */
public class Group extends GroupNode {

	/** Tangle, Cluster, Tagged or OrphanGroup. */
	public final String kind;

	public final List<CodeNode> members;

	public Group(String kind, String name, boolean bound, List<CodeNode> members) {
		super(name, bound);
		this.kind = kind;
		this.members = new ArrayList<>(members);
	}

	@Override
	public boolean isContainer() {
		return true;
	}

	@Override
	public boolean isLeaf() {
		return false;
	}

	@Override
	public boolean contains(CodeNode n) {
		for (CodeNode m : members) {
			if (m.contains(n)) {
				return true;
			}
		}
		return n == this;
	}

	@Override
	public List<GraphNode> getAllGraphNodes() {
		List<GraphNode> out = new ArrayList<>();
		for (CodeNode m : members) {
			out.addAll(m.getAllGraphNodes());
		}
		return out;
	}

	@Override
	public int getSize() {
		int n = 0;
		for (CodeNode m : members) {
			n += m.getSize();
		}
		return n;
	}
}
