package com.miretra.seaview.browser.common.edges;

import com.miretra.foundation.hiView.CodeNode;
import com.miretra.seaview.browser.common.CodeTreeNode;

/**
 * 
 * A node of the relation tree ....
 * 
 * 
 */

class EdgeTreeNode extends CodeTreeNode implements EdgeNode {

	
	/**
	 * Starts true, so a node renders enabled until applyRelation clears it.
	 */
	boolean highlighted = true;


	final EdgeTree tree;

	
	EdgeTreeNode(EdgeTree tree, CodeNode n) {
		super(n);		
		this.tree = tree;
	}
	


	@Override
	public boolean isHighlighted() {
		return highlighted;
	}

	/** The side of the relation shown by the node's tree */
	@Override
	public int getSide() {
		return tree.getMode();
	}
	


}
