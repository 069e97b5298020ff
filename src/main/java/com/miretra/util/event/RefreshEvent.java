package com.miretra.util.event;

import java.util.EventObject;

/**
 * Asks listeners to refresh what they derive from the source.
 */
public class RefreshEvent extends EventObject {

	public RefreshEvent(Object source) {
		super(source);
	}
}
