package com.miretra.foundation.hiView;

import com.miretra.foundation.dependency.Dependency;

/**
 * Classifies a dependency by where its ends live: 0 both in the code base, 1 into a library
 * (external target), 2 out of a library, 3 within libraries.
 */
public final class LibraryChecker {

	private LibraryChecker() {
	}

	public static int check(Dependency d) {
		CodeNode from = d.getEnd(Dependency.FROM), to = d.getEnd(Dependency.TO);
		int t = 0;
		if (to != null && to.isExternal())
			t |= 1;
		if (from != null && from.isExternal())
			t |= 2;
		return t;
	}
}
