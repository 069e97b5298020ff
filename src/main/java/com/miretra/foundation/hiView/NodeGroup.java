package com.miretra.foundation.hiView;

import java.util.ArrayList;
import java.util.List;

/**
 * A fixed group of tree nodes, e.g. the nodes laid out together in one diagram level.
 */
public class NodeGroup {

	private final List<CodeNode> members;

	public NodeGroup(List<CodeNode> members) {
		this.members = new ArrayList<CodeNode>(members);
	}

	public List<CodeNode> getMembers() {
		return members;
	}

	/**
	 * True if the node is a member or below one.
	 */
	public boolean matches(CodeNode node) {
		for (CodeNode m : members)
			if (m.contains(node))
				return true;
		return false;
	}
}
