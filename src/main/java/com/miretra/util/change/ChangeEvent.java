package com.miretra.util.change;

import java.util.EventObject;

/**
 * Tells that a model changed. A suppressed change is one its listeners should not act on (for
 * example one made while a batch of edits is still going on).
 */
public class ChangeEvent extends EventObject {

	private final boolean suppressed;

	public ChangeEvent(Object source, boolean suppressed) {
		super(source);
		this.suppressed = suppressed;
	}

	public boolean isSuppressed() {
		return suppressed;
	}
}
