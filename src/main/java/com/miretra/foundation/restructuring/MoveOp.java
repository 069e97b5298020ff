/*
 * Moves a node under another parent; apply refuses a target that is the node or lies inside it,
 * and undo moves back only after apply has recorded the old parent.
 */
package com.miretra.foundation.restructuring;

import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.ModelTree;

/**
 * Moves a node under another parent.
 */
public class MoveOp extends RestructuringOp {

	private final CodeNode target;

	private CodeNode oldParent;

	public MoveOp(CodeNode node, CodeNode target) {
		super(node);
		this.target = target;
	}

	public String apply(ModelTree tree) {
		if (node == target || node.contains(target)) {
			return "Cannot move " + node.getName(false) + " into itself";
		}
		oldParent = node.getParent();
		return moveTo(tree, target);
	}

	public String undo(ModelTree tree) {
		return oldParent == null ? "Nothing to undo" : moveTo(tree, oldParent);
	}

	private String moveTo(ModelTree tree, CodeNode parent) {
		// Detached first so the node never has two parents.
		node.detach(true, tree);
		parent.addChild(node);
		// keeps its name, now under the new parent
		node.setName(node.getName(false));
		return null;
	}
}
