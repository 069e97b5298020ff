package com.miretra.seaview.browser.common;

import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.Layouts;
import com.miretra.foundation.hiView.NodeFilter;
import com.miretra.util.Layout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A tree of {@link CodeTreeNode}s over the model under a root node, laid out as the layout says
 * (flat: the root's leaves; sorted: children by name) and limited to the nodes the filter accepts
 * and, once focus nodes are set, to the branches holding them.
 */
public class CodeTree {

	private final CodeNode rootNode;

	private final Layout layout;

	private final NodeFilter filter;

	private CodeNode[] focus;

	private CodeTreeNode root;

	public CodeTree(CodeNode root, Layout layout, NodeFilter filter) {
		this.rootNode = root;
		this.layout = layout;
		this.filter = filter;
	}

	/** Makes the tree node of a model node; subclasses make their own kind */
	protected CodeTreeNode createNode(CodeNode n) {
		return new CodeTreeNode(n);
	}

	public synchronized CodeTreeNode getRoot() {
		if (root == null) {
			root = createNode(rootNode);
			root.tree = this;
		}
		return root;
	}

	/** Limits the tree to the branches holding the nodes (null or empty: no limit) */
	public void setFocusNodes(CodeNode[] nodes) {
		this.focus = nodes == null || nodes.length == 0 ? null : nodes;
		root = null;
	}

	/** @return the tree node of the model node, or null if the tree does not show it */
	public CodeTreeNode findNode(CodeNode n) {
		List<CodeNode> path = new ArrayList<CodeNode>();
		if (isFlat())
			path.add(n);
		else
			for (CodeNode c = n; c != null && c != rootNode; c = c.getParent())
				path.add(0, c);
		CodeTreeNode t = getRoot();
		for (CodeNode c : path) {
			CodeTreeNode next = null;
			for (int i = 0; i < t.getChildCount(true) && next == null; i++)
				if (t.getChild(i).getCodeNode() == c)
					next = t.getChild(i);
			if (next == null)
				return null;
			t = next;
		}
		return t;
	}

	private boolean isFlat() {
		return layout instanceof Layouts.TreeLayout && ((Layouts.TreeLayout) layout).flat;
	}

	/** The model nodes shown under a node */
	List<CodeNode> childrenOf(CodeNode n) {
		boolean flat = isFlat();
		boolean sorted = layout instanceof Layouts.TreeLayout && ((Layouts.TreeLayout) layout).sorted;
		List<CodeNode> out = new ArrayList<CodeNode>();
		if (flat && n == rootNode)
			collectLeaves(n, out);
		else if (!flat || n == rootNode)
			for (CodeNode c : n.getChildren())
				if (shows(c))
					out.add(c);
		if (sorted)
			Collections.sort(out, new Comparator<CodeNode>() {
				@Override
				public int compare(CodeNode a, CodeNode b) {
					return a.getName(false).compareToIgnoreCase(b.getName(false));
				}
			});
		return out;
	}

	private void collectLeaves(CodeNode n, List<CodeNode> out) {
		for (CodeNode c : n.getChildren()) {
			if (c.getChildCount() == 0) {
				if (shows(c))
					out.add(c);
			} else
				collectLeaves(c, out);
		}
	}

	private boolean shows(CodeNode c) {
		if (filter != null && !filter.accept(c))
			return false;
		if (focus == null)
			return true;
		for (CodeNode f : focus)
			if (f == c || c.isAncestorOf(f) || c.isDescendantOf(f))
				return true;
		return false;
	}
}
