/*
 * Runs a list of operations as one: apply goes forward and, at the first error, undoes the ones
 * already applied in reverse before returning that message, while undo walks the list backward.
 */
package com.miretra.foundation.restructuring;

import com.miretra.foundation.hiView.ModelTree;

import java.util.ArrayList;
import java.util.List;

/**
 * Several operations applied as one; undone in reverse order.
 */
public class CompoundOp extends RestructuringOp {

	private final List<RestructuringOp> operations;

	public CompoundOp(List<RestructuringOp> operations) {
		// An empty list leaves the node null.
		super(operations.isEmpty() ? null : operations.get(0).getNode());
		this.operations = new ArrayList<>(operations);
	}

	public List<RestructuringOp> getOperations() {
		return operations;
	}

	@Override
	public boolean isFilter() {
		return !operations.isEmpty() && operations.get(0).isFilter();
	}

	public String apply(ModelTree tree) {
		for (int i = 0; i < operations.size(); i++) {
			String msg = operations.get(i).apply(tree);
			if (msg != null) {
				// If the third op fails, the second and then the first are undone, but not the
				// failing op itself.
				for (int j = i - 1; j >= 0; j--) {
					operations.get(j).undo(tree);
				}
				return msg;
			}
		}
		return null;
	}

	public String undo(ModelTree tree) {
		for (int i = operations.size() - 1; i >= 0; i--) {
			String msg = operations.get(i).undo(tree);
			if (msg != null) {
				// Stops at the first failing undo, so earlier operations stay applied.
				return msg;
			}
		}
		return null;
	}
}
