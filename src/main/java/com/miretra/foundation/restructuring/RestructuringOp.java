package com.miretra.foundation.restructuring;

import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.ModelTree;

/**
 * An operation that changes a model and can be undone. apply and undo return null on success, else
 * a message.
 */
public abstract class RestructuringOp {

	protected final CodeNode node;

	protected RestructuringOp(CodeNode node) {
		this.node = node;
	}

	/**
	 * The node the operation acts on.
	 */
	public CodeNode getNode() {
		return node;
	}

	/**
	 * Filter operations (hide, show, unhide) change what is shown, not the structure; they have
	 * their own undo history.
	 */
	public boolean isFilter() {
		return false;
	}

	public abstract String apply(ModelTree tree);

	public abstract String undo(ModelTree tree);
}
