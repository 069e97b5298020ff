package com.miretra.foundation.hiView;

import java.util.Iterator;
import java.util.List;

/**
 * Iterates over a snapshot of tree nodes.
 */
public class NodeIterator {

	private final Iterator<CodeNode> it;

	NodeIterator(List<CodeNode> nodes) {
		this.it = nodes.iterator();
	}

	public boolean hasNext() {
		return it.hasNext();
	}

	public CodeNode next() {
		return it.next();
	}
}
