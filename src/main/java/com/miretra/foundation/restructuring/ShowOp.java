package com.miretra.foundation.restructuring;

import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.ModelTree;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a node, or hides it (a hide op), optionally with its whole subtree: a hidden node is
 * excluded from the model.
 */
public class ShowOp extends RestructuringOp {

	private final boolean recursive;

	private final boolean visible;

	private final List<CodeNode> changed = new ArrayList<>();

	public ShowOp(CodeNode node, boolean recursive, boolean visible) {
		super(node);
		this.recursive = recursive;
		this.visible = visible;
	}

	@Override
	public boolean isFilter() {
		return true;
	}

	public String apply(ModelTree tree) {
		changed.clear();
		set(node);
		return null;
	}

	private void set(CodeNode n) {
		if (n.isVisible() != visible) {
			n.setExcluded(!visible);
			changed.add(n);
		}
		if (recursive) {
			for (Object c : n.getChildren()) {
				set((CodeNode) c);
			}
		}
	}

	public String undo(ModelTree tree) {
		for (CodeNode n : changed) {
			n.setExcluded(visible);
		}
		changed.clear();
		return null;
	}
}
