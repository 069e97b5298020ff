/*
 * Closes every cell of a layer, nested ones included, and always reports success by returning
 * null.
 */
package com.miretra.foundation.codemap.actions;

import com.miretra.foundation.layering.CodeCell;
import com.miretra.foundation.layering.LayerContainer;

/**
 * Closes every cell of a layer, at all depths.
 */
public class CollapseModelAction extends CodemapAction {

	private final LayerContainer layer;

	public CollapseModelAction(LayerContainer layer) {
		this.layer = layer;
	}

	@Override
	public String execute() {
		// The true flag takes in nested cells, so no recursion is needed here.
		for (CodeCell c : layer.getCells(true)) {
			c.setExpanded(false);
		}
		return null;
	}
}
