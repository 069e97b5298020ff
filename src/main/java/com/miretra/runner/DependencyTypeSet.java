package com.miretra.runner;

import com.miretra.foundation.hiView.labels.IndexedLabelProvider;
import com.miretra.util.IntLabelMap;

/**
 * This class helps manage "dependency types": it holds the name of each
 * dependency type, indexed on its integer type code.
 */
class DependencyTypeSet extends IndexedLabelProvider {

	/** The set of names, indexed on type code */
	protected final IntLabelMap names = labels;

	/**
	 * Code 2 is registered here. DiskFlavor gives its own types the codes 4, 8, 16 and so on, so
	 * they stay clear of it.
	 */
	DependencyTypeSet() {
		super(1);

		// 2 is the default dependency type code
		names.put(2, "uses (somehow)");
	}

}
