package com.miretra.foundation.hiView.slicing;

import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.EntitySliceRule;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * A flat view of the hierarchy at one level (e.g. all packages or all classes): the nodes of the
 * level become the top-level items.
 */
public class Slicing {

	private final Predicate<CodeNode> level;

	/** Whether nodes below a slice can be slices too (a ContainerSliceRule, or EntitySliceRule.nested). */
	private final boolean nested;

	/** Whether the slices are titled by their qualified names. */
	public final boolean qualifiedNames;

	public Slicing(Predicate<CodeNode> level, Object rule, boolean qualifiedNames) {
		this.level = level;
		this.nested = rule instanceof EntitySliceRule ? ((EntitySliceRule) rule).nested : rule != null;
		this.qualifiedNames = qualifiedNames;
	}

	/**
	 * An entity stands for model items itself (or is a leaf), unlike a folder.
	 */
	public static boolean isEntity(CodeNode n) {
		return !n.getGraphNodes().isEmpty() || (n.isLeaf() && n.getParent() != null);
	}

	/**
	 * The nodes of the level below the root, in tree order.
	 */
	public List<CodeNode> slice(CodeNode root) {
		List<CodeNode> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	private void collect(CodeNode n, List<CodeNode> out) {
		for (CodeNode c : n.getChildren()) {
			boolean match = c.isIncluded() && level.test(c);
			if (match) {
				out.add(c);
			}
			if (!match || nested) {
				collect(c, out);
			}
		}
	}
}
