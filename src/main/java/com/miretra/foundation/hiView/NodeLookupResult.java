package com.miretra.foundation.hiView;

/**
 * The result of a lookup by name: the deepest node found and whether the whole name matched.
 */
public class NodeLookupResult {

	public final ModelTree tree;

	public final CodeNode node;

	public final boolean exact;

	public NodeLookupResult(ModelTree tree, CodeNode node, boolean exact) {
		this.tree = tree;
		this.node = node;
		this.exact = exact;
	}
}
