package com.miretra.foundation.hiView.levels;

import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.slicing.Slicing;

import java.util.function.Predicate;

/**
 * The leaf containers (e.g. packages): containers that directly hold entities.
 */
public class LeafContainerLevel implements Predicate<CodeNode> {

	@Override
	public boolean test(CodeNode n) {
		if (Slicing.isEntity(n)) {
			return false;
		}
		for (CodeNode c : n.getChildren()) {
			if (Slicing.isEntity(c)) {
				return true;
			}
		}
		return false;
	}
}
