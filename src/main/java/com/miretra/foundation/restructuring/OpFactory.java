package com.miretra.foundation.restructuring;

import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.ModelTree;
import com.miretra.foundation.restructuring.actions.Action;
import com.miretra.foundation.restructuring.api.IAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the operations for nodes and for stored actions.
 */
public final class OpFactory {

	private OpFactory() {
	}

	public static RenameOp createRename(CodeNode node, String label) {
		return new RenameOp(node, label);
	}

	public static ShowOp createShow(CodeNode node, boolean recursive) {
		return new ShowOp(node, recursive, true);
	}

	public static UnhideOp createUnhide(CodeNode node) {
		return new UnhideOp(node);
	}

	/**
	 * The operation a stored action stands for in the model, or null if its items are not in the
	 * model. A move's replacement is the new qualified name: the node goes under the parent that
	 * name gives, and takes its last part as its name.
	 */
	public static RestructuringOp create(IAction action, ModelTree tree) {
		CodeNode node = action.getPattern() == null ? null : tree.findNode(action.getPattern(), true);
		if (node == null) {
			return null;
		}
		String type = action.getType();
		String repl = action.getReplacement();
		if (Action.RENAME.equals(type)) {
			return repl == null ? null : createRename(node, repl);
		} else if (Action.HIDE.equals(type)) {
			return new ShowOp(node, false, false);
		} else if (Action.SHOW.equals(type)) {
			return createShow(node, true);
		} else if (Action.UNHIDE.equals(type)) {
			return createUnhide(node);
		} else if (Action.MOVE.equals(type) && repl != null) {
			int i = repl.lastIndexOf(tree.getFactory().getSeparator());
			CodeNode parent = i < 0 ? tree.getRoot() : tree.findNode(repl.substring(0, i), true);
			if (parent == null) {
				return null;
			}
			String name = repl.substring(i + 1);
			List<RestructuringOp> ops = new ArrayList<>();
			if (parent != node.getParent()) {
				ops.add(new MoveOp(node, parent));
			}
			if (!name.equals(node.getName(false))) {
				ops.add(createRename(node, name));
			}
			return ops.size() == 1 ? ops.get(0) : new CompoundOp(ops);
		}
		return null;
	}
}
