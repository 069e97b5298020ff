package com.miretra.foundation.layering;

import com.miretra.foundation.hiView.CodeNode;

/**
 * Binds a runtime cell to the model item it shows.
 */
public class CellBinding {

	private final CodeNode item;

	public CellBinding(CodeNode item) {
		this.item = item;
	}

	public final CodeNode getItem() {
		return item;
	}

	public String describe() {
		return item == null ? "(unbound)" : item.getQualifiedName(false);
	}
}
