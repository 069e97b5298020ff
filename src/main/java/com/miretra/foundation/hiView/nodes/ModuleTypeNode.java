package com.miretra.foundation.hiView.nodes;

import com.miretra.foundation.hiView.CodeNode;

/**
 * A virtual node grouping the modules of one module type.
 */
public class ModuleTypeNode extends CodeNode {

	public ModuleTypeNode(String name) {
		super(name, "module type");
	}
}
