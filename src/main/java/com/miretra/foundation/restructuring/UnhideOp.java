/*
 * Unhides a node and every hidden ancestor on its parent chain, remembering each node it changed
 * so that undo re-excludes exactly those.
 */
package com.miretra.foundation.restructuring;

import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.ModelTree;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes a hidden node visible again, with the hidden ancestors it needs to be seen.
 */
public class UnhideOp extends RestructuringOp {

	private final List<CodeNode> changed = new ArrayList<>();

	public UnhideOp(CodeNode node) {
		super(node);
	}

	@Override
	public boolean isFilter() {
		return true;
	}

	public String apply(ModelTree tree) {
		changed.clear();
		for (CodeNode n = node; n != null; n = n.getParent()) {
			if (!n.isVisible()) {
				n.setExcluded(false);
				changed.add(n);
			}
		}
		// An empty list means the whole chain was already visible; the message keeps the manager
		// from pushing an op with nothing to undo.
		return changed.isEmpty() ? "Nothing to unhide." : null;
	}

	public String undo(ModelTree tree) {
		for (CodeNode n : changed) {
			n.setExcluded(true);
		}
		changed.clear();
		return null;
	}
}
