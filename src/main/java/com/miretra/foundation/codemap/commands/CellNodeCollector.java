package com.miretra.foundation.codemap.commands;

import com.miretra.foundation.grouping.Group;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.layering.CodeCell;

import java.util.Map;

/**
 * Collects the model nodes a (typed) cell stands for: the nodes of the cells inside it, or the
 * members of its group when it was never opened.
 */
public final class CellNodeCollector {

	private CellNodeCollector() {
	}

	public static void collectInto(CodeCell cell, Map<CodeNode, CodeNode> nodes) {
		CodeNode item = cell.getBinding() != null ? cell.getBinding().getItem() : null;
		if (cell.hasContainer()) {
			for (CodeCell c : cell.getContainer().getCells(false)) {
				if (c.isTyped()) {
					collectInto(c, nodes);
				} else if (c.getBinding() != null && c.getBinding().getItem() != null) {
					nodes.put(c.getBinding().getItem(), c.getBinding().getItem());
				}
			}
		} else if (item instanceof Group) {
			for (CodeNode n : ((Group) item).members) {
				nodes.put(n, n);
			}
		} else if (item != null) {
			nodes.put(item, item);
		}
	}
}
