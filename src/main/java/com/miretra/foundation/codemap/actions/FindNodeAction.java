package com.miretra.foundation.codemap.actions;

import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.layering.LayerContainer;

/**
 * Makes a node the focus of the map: it is exposed and becomes the only focused node.
 */
public class FindNodeAction extends ExposeNodeAction {

	public FindNodeAction(CodeNode node, LayerContainer root, boolean expandPartitions, boolean expandTarget, int levels,
			boolean focus) {
		super(node, root, expandPartitions, expandTarget, levels, focus);
	}

	@Override
	public String execute() {
		runtimeOf(root).layering.reset(null, false);
		return super.execute();
	}
}
