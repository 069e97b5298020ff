/*
 * Builds the code tree below a given root with the owning EdgeTree's layout and filter, read at
 * construction, creating EdgeTreeNodes that report that tree's mode.
 */
package com.miretra.seaview.browser.common.edges;

import com.miretra.foundation.hiView.CodeNode;
import com.miretra.seaview.browser.common.CodeTree;
import com.miretra.seaview.browser.common.CodeTreeNode;

/**
 * 
 * Model for the tree ...
 * 
 **/
 
class EdgeTreeModel extends CodeTree {

	
	final EdgeTree tree;
	
	
	
	EdgeTreeModel(EdgeTree tree, CodeNode applyTo) {
		super(applyTo, tree.layout, tree.filter);
		this.tree = tree;
	}
	
	
	
	@Override
	protected CodeTreeNode createNode(CodeNode n) {
		return new EdgeTreeNode(tree, n);
	}	

	
}
