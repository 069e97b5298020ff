package com.miretra.foundation.hiView;

import java.util.Iterator;
import java.util.List;

/**
 * Iterates over a snapshot of view elements (e.g. the children of a partition group).
 */
public class ElementIterator {

	private final Iterator<?> it;

	public ElementIterator(List<?> elements) {
		this.it = elements.iterator();
	}

	public boolean hasNext() {
		return it.hasNext();
	}

	public Object next() {
		return it.next();
	}
}
