package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.hiView.MetaNode;

/**
 * Meta-model node grouping the contents of a cell under the cell's meta node.
 */
public class CellMetaGroup extends MetaNode {

	private final CellMetaNode metaNode;

	public CellMetaGroup(CellMetaNode metaNode) {
		this.metaNode = metaNode;
	}

	public CellMetaNode getMetaNode() {
		return metaNode;
	}

	@Override
	public String getDisplayName(boolean externalName) {
		return metaNode.getDisplayName(externalName);
	}

	@Override
	public boolean isContainer() {
		return true;
	}
}
