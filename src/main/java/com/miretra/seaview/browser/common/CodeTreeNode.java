package com.miretra.seaview.browser.common;

import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.CodeNodeHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;

/**
 * A model node in a {@link CodeTree}; its children are made when first asked for.
 */
public class CodeTreeNode implements TreeNode, CodeNodeHolder {

	final CodeNode node;

	CodeTreeNode parent;

	CodeTree tree;

	private List<CodeTreeNode> children;

	public CodeTreeNode(CodeNode node) {
		this.node = node;
	}

	@Override
	public CodeNode getCodeNode() {
		return node;
	}

	synchronized List<CodeTreeNode> kids() {
		if (children == null) {
			children = new ArrayList<CodeTreeNode>();
			for (CodeNode c : tree.childrenOf(node)) {
				CodeTreeNode n = tree.createNode(c);
				n.parent = this;
				n.tree = tree;
				children.add(n);
			}
		}
		return children;
	}

	/**
	 * @param load whether children not made yet are made; if false, a node whose children were
	 *            never asked for has none
	 */
	public int getChildCount(boolean load) {
		return load || children != null ? kids().size() : 0;
	}

	public CodeTreeNode getChild(int i) {
		return kids().get(i);
	}

	@Override
	public TreeNode getChildAt(int i) {
		return getChild(i);
	}

	@Override
	public int getChildCount() {
		return getChildCount(true);
	}

	@Override
	public CodeTreeNode getParent() {
		return parent;
	}

	@Override
	public int getIndex(TreeNode n) {
		return kids().indexOf(n);
	}

	@Override
	public boolean getAllowsChildren() {
		return node.isContainer();
	}

	@Override
	public boolean isLeaf() {
		return getChildCount() == 0;
	}

	@Override
	public Enumeration<? extends TreeNode> children() {
		return Collections.enumeration(kids());
	}

	@Override
	public String toString() {
		return node.getName(false);
	}
}
