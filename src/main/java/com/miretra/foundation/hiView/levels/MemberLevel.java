package com.miretra.foundation.hiView.levels;

import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.slicing.Slicing;

import java.util.function.Predicate;

/**
 * The members (e.g. methods and fields): entities inside another entity.
 */
public class MemberLevel implements Predicate<CodeNode> {

	@Override
	public boolean test(CodeNode n) {
		return Slicing.isEntity(n) && n.getParent() != null && Slicing.isEntity(n.getParent());
	}
}
