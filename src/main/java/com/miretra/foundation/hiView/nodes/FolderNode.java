package com.miretra.foundation.hiView.nodes;

import com.miretra.foundation.hiView.CodeNode;

/**
 * A virtual folder grouping items by a common path (see hiView.layout.PolicyArranger).
 */
public class FolderNode extends CodeNode {

	public FolderNode(String name) {
		super(name, "folder");
	}
}
