package com.miretra.foundation.hiView;

import com.miretra.util.Layout;

/**
 * Makes the layouts of node trees.
 */
public final class Layouts {

	private Layouts() {
	}

	/**
	 * @param flat   whether the tree is shown as a flat list of items
	 * @param sorted whether children are sorted by name
	 */
	public static Layout create(boolean flat, boolean sorted) {
		return new TreeLayout(flat, sorted);
	}

	/** A layout by its two options. */
	public static final class TreeLayout implements Layout {

		public final boolean flat;

		public final boolean sorted;

		TreeLayout(boolean flat, boolean sorted) {
			this.flat = flat;
			this.sorted = sorted;
		}
	}
}
