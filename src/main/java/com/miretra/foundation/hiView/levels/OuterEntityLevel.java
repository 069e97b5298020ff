package com.miretra.foundation.hiView.levels;

import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.slicing.Slicing;

import java.util.function.Predicate;

/**
 * The outer entities (e.g. top-level classes): entities not inside another entity.
 */
public class OuterEntityLevel implements Predicate<CodeNode> {

	@Override
	public boolean test(CodeNode n) {
		return Slicing.isEntity(n) && (n.getParent() == null || !Slicing.isEntity(n.getParent()));
	}
}
