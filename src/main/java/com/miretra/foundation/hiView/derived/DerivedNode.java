package com.miretra.foundation.hiView.derived;

import com.miretra.foundation.hiView.CodeNode;

/**
 * A virtual node computed from others (e.g. by a transformation) rather than read from the model.
 */
public class DerivedNode extends CodeNode {

	public DerivedNode(String name, String type) {
		super(name, type);
	}
}
