package com.miretra.foundation.hiView;

/**
 * Slices a view at entity nodes (the items themselves, not their folders).
 */
public class EntitySliceRule {

	/** Whether nested entities (e.g. inner classes) are slices of their own. */
	public final boolean nested;

	public EntitySliceRule(boolean nested) {
		this.nested = nested;
	}
}
