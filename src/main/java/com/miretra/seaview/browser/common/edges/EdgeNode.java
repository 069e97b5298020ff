package com.miretra.seaview.browser.common.edges;

import com.miretra.foundation.hiView.CodeNodeHolder;

import javax.swing.tree.TreeNode;

/**
 * A tree node in a dependency multi-tree.
 * 
 */

public interface EdgeNode extends CodeNodeHolder, TreeNode {

	/**
	 * When false, EdgeTreeCellRenderer draws the row disabled unless the trees are linked and
	 * active.
	 */
	public boolean isHighlighted();
	
	/**
	 * Side 1 is labelled with its short name; any other side uses its display name.
	 */
	public int getSide();
	
}
