/*
 * Renames a node and keeps its previous name, so undo works only after a successful apply.
 */
package com.miretra.foundation.restructuring;

import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.ModelTree;

/**
 * Gives a node a new name.
 */
public class RenameOp extends RestructuringOp {

	private final String label;

	private String oldLabel;

	public RenameOp(CodeNode node, String label) {
		super(node);
		this.label = label;
	}

	public String apply(ModelTree tree) {
		// Null or blank names fail before any change, so oldLabel stays unset.
		if (label == null || label.trim().length() == 0) {
			return "Empty name";
		}
		oldLabel = node.getName(false);
		node.setName(label);
		return null;
	}

	public String undo(ModelTree tree) {
		if (oldLabel == null) {
			return "Nothing to undo";
		}
		node.setName(oldLabel);
		return null;
	}
}
